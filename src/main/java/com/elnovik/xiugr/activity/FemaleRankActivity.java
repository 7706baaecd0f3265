/*
 * Shows the signed-in user's female rank: level badge, charm value, progress toward the next
 * level, the permissions of the current level, and a list with every level's configuration.
 * onCreate builds the views, then initData fetches the user profile. Only when that succeeds does
 * getConfigureVipFemale fetch the level table, so level and charmValue are set before the table is
 * read. The fields level, charmValue and upgradeNeed carry state between the two callbacks. A
 * NOT_LOGIN_IN failure in either request opens LoginActivity and closes this screen; other
 * failures show the server message as a toast.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.FemaleRankAdapter;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.configure.ChatPriceAndCharm;
import com.elnovik.xiugr.bean.configure.ChatPriceAndCharmResult;
import com.elnovik.xiugr.helpers.IdentityHelper;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.ConfigureService;
import com.elnovik.xiugr.views.CharmProgress;

import java.util.ArrayList;
import java.util.List;

public class FemaleRankActivity extends Activity {
    private RelativeLayout female_rank_back;  //回退
    private ListView female_levelConfig_listview;  //等级列表
    private View headview;
    private View footview;
    private CharmProgress female_charm_progress;  //魅力值进度条
    private TextView female_charm_tv;  //魅力值数
    private ImageView female_level_iv;  //等级图片
    private TextView female_level_tv;  //我的等级数
    private TextView reach_level_tv;  //再获得几点可升级
    private TextView current_power1;
    private TextView current_power2;
    private TextView current_power6;
    /**
     * Backing list shared with the adapter. getConfigureVipFemale fills it in place and then
     * notifies the adapter, so the reference must not be replaced.
     */
    private List<ChatPriceAndCharm> listData =new ArrayList<>();
    private FemaleRankAdapter adapter;
    private String level; //等级序号
    private int charmValue;  //魅力值
    /**
     * Charm value of the next level's entry. It stays 0 when the user is at the top level, and it
     * is passed to the progress bar as the target.
     */
    private int upgradeNeed; //升级所需魅力值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData's callbacks write into the header views it
        // looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.female_rank_layout);
        headview = getLayoutInflater().inflate(R.layout.female_rank_headview,null);
        footview = getLayoutInflater().inflate(R.layout.female_rank_footview,null);
        female_levelConfig_listview = (ListView) findViewById(R.id.female_levelConfig_listview);
        adapter = new FemaleRankAdapter(this, listData);
        // Header and footer are added before setAdapter, which older ListView versions require.
        // The header holds the user's own level and charm views.
        female_levelConfig_listview.addHeaderView(headview);
        female_levelConfig_listview.addFooterView(footview);
        female_levelConfig_listview.setAdapter(adapter);

        // These views live in the inflated header, not in the activity layout, so they are looked
        // up on headview.
        female_charm_progress = (CharmProgress) headview.findViewById(R.id.female_charm_progress);
        female_charm_tv = (TextView) headview.findViewById(R.id.female_charm_tv);
        female_level_iv = (ImageView) headview.findViewById(R.id.female_level_iv);
        female_level_tv = (TextView) headview.findViewById(R.id.female_level_tv);
        reach_level_tv = (TextView) headview.findViewById(R.id.reach_level_tv);
        current_power1 = (TextView) headview.findViewById(R.id.current_power1);
        current_power2 = (TextView) headview.findViewById(R.id.current_power2);
        current_power6 = (TextView) headview.findViewById(R.id.current_power6);
        female_rank_back = (RelativeLayout) findViewById(R.id.female_rank_back);
    }

    private void initEvent() {

        female_rank_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FemaleRankActivity.this.finish();
            }
        });

    }

    private void initData() {
        //获取我的魅力值
        new AccountService().getUserProfile(PreferenceHelper.getUserId(this), new BaseServiceCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The level arrives as a string, such as "2". The later lookup compares it with
                // loop indices and also parses it as an int.
                level = userInfo.getVipLevel();
                charmValue = userInfo.getCharmValue();
                IdentityHelper.initFemaleLevel(level, female_level_iv);
                female_level_tv.setText(getResources().getString(R.string.user_my_level)+level);
                female_charm_tv.setText(getResources().getString(R.string.user_charm_value)+charmValue);
                // The level table is requested only after the profile arrives, since its handling
                // depends on level and charmValue.
                getConfigureVipFemale();
            }

            @Override
            public void onFailed(int responseCode, String responseMessage, String errorMessage) {
                switch (responseCode) {
                    // Lost session: the login screen opens and this one finishes, so pressing back
                    // does not return to an empty rank page.
                    case ResponseCode.NOT_LOGIN_IN:
                        Intent intent = new Intent();
                        intent.setClass(FemaleRankActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;

                    default:
                        Toast.makeText(FemaleRankActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

    }

    private void getConfigureVipFemale() {
        new ConfigureService().getConfigureVipFemale(new BaseServiceCallBack<ChatPriceAndCharmResult>() {
            @Override
            public void onSuccess(ChatPriceAndCharmResult chatPriceAndCharmResult) {
                // The loop matches the level string against configuration indices. Entry j holds
                // level j+1, so for level j it is the next level and its charm value the target.
                for(int j=0;j<=chatPriceAndCharmResult.getChatPriceAndCharms().size();j++){
                    if(level.equals(String.valueOf(j))){
                        // Only the top level, which has no next entry, skips the upgrade hint.
                        // With 5 entries and level "5", the hint is hidden and upgradeNeed stays 0.
                        if(j<chatPriceAndCharmResult.getChatPriceAndCharms().size()){
                            upgradeNeed = chatPriceAndCharmResult.getChatPriceAndCharms().get(j).getCharmValue();
                            int nextLevel = Integer.parseInt(level) + 1;
                            // Worked example: level "2" with charmValue 150, where entry 2 (level
                            // 3) needs 300, shows next level 3 and 300 - 150 = 150 points still
                            // needed.
                            reach_level_tv.setText(getResources().getString(R.string.need_charm_value1)+
                                    String.valueOf(nextLevel)+getResources().getString(R.string.need_charm_value2)+
                                    (String.valueOf(upgradeNeed - charmValue))+getResources().getString(R.string.user_charm_value1));
                        }else {
                            reach_level_tv.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
                // The whole table is added to the list after the lookup, so the rows appear
                // between the header and the footer.
                listData.addAll(chatPriceAndCharmResult.getChatPriceAndCharms());
                adapter.notifyDataSetChanged();

                //我当前拥有的权限
                int currentLevel = Integer.parseInt(level);
                // Level 0 has no entry of its own, so its permission texts keep their layout
                // defaults. Level L reads entry L-1; for example, level 2 reads listData.get(1).
                if(currentLevel!=0){
                    current_power1.setText(getResources().getString(R.string.per_minute)+listData.get(currentLevel - 1).getMaxVideoChatLimit()+
                            getResources().getString(R.string.diamond_counts));
                    // Joins the level's four text-chat price limits (30 minutes, 60 minutes, day,
                    // week), each followed by the diamond unit string and separated by commas.
                    current_power2.setText("2.文字聊天上限价格为"+getResources().getString(R.string.per_thrity_minute)+listData.get(currentLevel - 1).getWordsChat30minLimit()+
                            getResources().getString(R.string.diamond_counts)+","+getResources().getString(R.string.per_sixty_minute)+listData.get(currentLevel - 1).getWordsChat60minLimit()+
                            getResources().getString(R.string.diamond_counts)+","+getResources().getString(R.string.per_day)+listData.get(currentLevel - 1).getWordsChatDayLimit()+
                            getResources().getString(R.string.diamond_counts)+","+getResources().getString(R.string.per_week)+listData.get(currentLevel - 1).getWordsChatWeekLimit()+
                            getResources().getString(R.string.diamond_counts));
                    current_power6.setText(getResources().getString(R.string.say_hi_limit)+listData.get(currentLevel - 1).getAutoSayHiLimit()+
                            getResources().getString(R.string.say_hi_times));
                }
                // The bar gets the current charm and the next level's target. At the top level the
                // target passed is 0.
                female_charm_progress.setCurrent(charmValue,upgradeNeed);
            }

            @Override
            public void onFailed(int responseCode, String responseMessage, String errorMessage) {
                switch (responseCode) {
                    case ResponseCode.NOT_LOGIN_IN:
                        Intent intent = new Intent();
                        intent.setClass(FemaleRankActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;

                    default:
                        Toast.makeText(FemaleRankActivity.this, responseMessage, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    //bugTags统计时长（模块）
    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags session timing is paired, so this call and the one in onPause below must both be
        // made.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    //记录触摸事件（模块）
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are reported to Bugtags first and then dispatched normally. The framework's own
        // return value is passed back, so touch handling is unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
