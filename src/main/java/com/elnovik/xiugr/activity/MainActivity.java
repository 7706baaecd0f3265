/*
 * Hosts the four home tabs in one container and switches among them by hiding and showing
 * fragments. Each fragment is created on first use and tagged by index, so it is found again when
 * the activity is recreated. A centre button opens a publish popup chosen by the stored sex, and
 * the popup items start the reward, live or recorder screens. Results from the recorder are
 * forwarded to the upload screen, and a result from the settings screen closes the home. selectTab
 * shows the first-visit guide overlays for the first two tabs, and onTouch dismisses them.
 */
package com.elnovik.xiugr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.base.VideoConstant;
import com.elnovik.xiugr.fragment.MainFragment1;
import com.elnovik.xiugr.fragment.MainFragment2;
import com.elnovik.xiugr.fragment.MainFragment3;
import com.elnovik.xiugr.fragment.MainFragment4;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.views.pm.BasePopupMenu;
import com.elnovik.xiugr.views.pm.ItemView;
import com.elnovik.xiugr.views.pm.OneItemPopupMenu;
import com.elnovik.xiugr.views.pm.TwoItemPopupMenu;

/**
 * 首页：秀家、视频（热门/最新/直播/悬赏）、消息、我 四个tab，中间的“+”弹出发布菜单
 * （男：发悬赏；女：录视频、开直播）。
 * Started by Splash, PhoneLogin, CompleteRegisterInfo, LiveEnd and FemaleWork (extra
 * isFromFemaleWork=true opens the reward list).
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Boolean extra read in onCreate; when true, the video tab opens on its reward page instead of
     * the show tab.
     */
    private static final String IS_FROM_FEMALE_WORK = "isFromFemaleWork";

    /**
     * Tab indexes, used both as positions in fragments and tabViews and as suffixes of the
     * fragment tags.
     */
    private static final int TAB_SHOW = 0;
    private static final int TAB_VIDEO = 1;
    private static final int TAB_CHAT = 2;
    private static final int TAB_ME = 3;

    /** MainFragment4 opens MySettingActivity through this activity with this request code. */
    private static final int REQUEST_CODE_SETTING = 1000;

    /**
     * Fragment tag prefix; for example, tab 2's fragment is tagged main_tab_2.
     */
    private static final String TAB_TAG = "main_tab_";

    private Fragment[] fragments = new Fragment[4];
    private TextView[] tabViews = new TextView[4];
    /**
     * -1 matches no tab, so the first selectTab call never returns early.
     */
    private int currentTab = -1;

    private RelativeLayout first_tab_visited;
    private RelativeLayout second_tab_visited;
    private OneItemPopupMenu oneItemPopupMenu;
    private TwoItemPopupMenu twoItemPopupMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the fragment manager already holds the tab fragments, and looking
            // them up by tag reuses them instead of adding duplicates. On a fresh start every
            // lookup gives null, and selectTab creates the fragments.
            fragments[i] = fm.findFragmentByTag(TAB_TAG + i);
        }
        // selectTab runs before the cast because it creates the video fragment when it is missing,
        // so the array slot is filled by then.
        if (getIntent().getBooleanExtra(IS_FROM_FEMALE_WORK, false)) {
            //从女神任务“参加悬赏”进来，显示悬赏列表
            selectTab(TAB_VIDEO);
            ((MainFragment2) fragments[TAB_VIDEO]).setCurrentPage(MainFragment2.PAGE_REWARD);
        } else {
            selectTab(TAB_SHOW);
        }
    }

    private void initView() {
        tabViews[TAB_SHOW] = (TextView) findViewById(R.id.main_tab_show);
        tabViews[TAB_VIDEO] = (TextView) findViewById(R.id.main_tab_video);
        tabViews[TAB_CHAT] = (TextView) findViewById(R.id.main_tab_chat);
        tabViews[TAB_ME] = (TextView) findViewById(R.id.main_tab_me);
        // Every tab view shares this activity as its listener, and onClick maps the view id to the
        // tab index.
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.main_tab_publish).setOnClickListener(this);

        first_tab_visited = (RelativeLayout) findViewById(R.id.first_tab_visited);
        second_tab_visited = (RelativeLayout) findViewById(R.id.second_tab_visited);
        first_tab_visited.setBackgroundResource(R.drawable.tab_visited_one);
        second_tab_visited.setBackgroundResource(R.drawable.tab_visited_two);
        // Both overlays send their touches to this activity's onTouch, which hides them and clears
        // their stored flag.
        first_tab_visited.setOnTouchListener(this);
        second_tab_visited.setOnTouchListener(this);

        // The popups take click listeners only for items added before setOnPopupEventListener.
        oneItemPopupMenu = (OneItemPopupMenu) findViewById(R.id.main_one_item_popup);
        oneItemPopupMenu.addItemView(newItem(R.drawable.main_publish_reward, "发悬赏"));
        // The single item always opens the reward publishing screen, so position is ignored.
        oneItemPopupMenu.setOnPopupEventListener(new PublishListener() {
            @Override
            public void onItemClick(int position) {
                startActivity(new Intent(MainActivity.this, OpenRewardActivity.class));
            }
        });
        twoItemPopupMenu = (TwoItemPopupMenu) findViewById(R.id.main_two_item_popup);
        twoItemPopupMenu.addItemView(newItem(R.drawable.main_publish_video, "录视频"));
        twoItemPopupMenu.addItemView(newItem(R.drawable.main_publish_live, "开直播"));
        twoItemPopupMenu.setOnPopupEventListener(new PublishListener() {
            @Override
            public void onItemClick(int position) {
                // Positions follow the order of addItemView: 0 is the video item and 1 the live
                // item.
                if (position == 0) {
                    // The recorder returns path and dur; onActivityResult opens the upload screen.
                    startActivityForResult(new Intent(MainActivity.this, VideoRecorderActivity.class),
                            VideoConstant.RECORDER_NORMAL_SHOW);
                } else {
                    startActivity(new Intent(MainActivity.this, OpenLiveActivity.class));
                }
            }
        });
    }

    private ItemView newItem(int imgResId, String text) {
        ItemView itemView = new ItemView(this);
        itemView.initContent(imgResId, text);
        return itemView;
    }

    /**
     * Lets the popup listeners above override only onItemClick; the start and finish events are
     * ignored.
     */
    private abstract static class PublishListener implements BasePopupMenu.OnPopupEventListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Any index other than 0 to 2 gets MainFragment4, so callers pass only the tab constants.
     */
    private Fragment createTabFragment(int index) {
        switch (index) {
            case TAB_SHOW:
                return new MainFragment1();
            case TAB_VIDEO:
                return new MainFragment2();
            case TAB_CHAT:
                return new MainFragment3();
            default:
                return new MainFragment4();
        }
    }

    /**
     * Shows the tab's fragment (created on the first visit) and hides the others, so each tab
     * keeps its list and position while another is in front.
     */
    private void selectTab(int index) {
        // Re-selecting the current tab does nothing, so its fragment is not hidden and shown
        // again.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Null slots are tabs not yet created, so there is nothing to hide for them.
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createTabFragment(index);
            ft.add(R.id.main_content, fragments[index], TAB_TAG + index);
        } else {
            ft.show(fragments[index]);
        }
        // commit schedules the transaction, so the fragment views change after this method
        // returns.
        ft.commit();
        for (int i = 0; i < tabViews.length; i++) {
            // The chosen tab gets the first color and the other three get the second.
            tabViews[i].setTextColor(i == index ? 0xFFFF4F7C : 0xFF999999);
        }
        currentTab = index;
        // 首次进入tab时的引导图，点一下后不再显示（“我”的引导图在MainFragment4里）
        if (index == TAB_SHOW && PreferenceHelper.getIsTabVisited(this, Constant.IS_FIRST_TAB_VISITED)) {
            // The flag stays true until onTouch clears it, so the overlay comes back on every
            // later visit to the tab until it is tapped.
            first_tab_visited.setVisibility(View.VISIBLE);
        } else if (index == TAB_VIDEO && PreferenceHelper.getIsTabVisited(this, Constant.IS_SECOND_TAB_VISTED)) {
            second_tab_visited.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_show:
                selectTab(TAB_SHOW);
                break;
            case R.id.main_tab_video:
                selectTab(TAB_VIDEO);
                break;
            case R.id.main_tab_chat:
                selectTab(TAB_CHAT);
                break;
            case R.id.main_tab_me:
                selectTab(TAB_ME);
                break;
            // When the stored sex matches neither constant, no popup opens.
            case R.id.main_tab_publish:
                // 男士发悬赏，女士录视频或开直播
                if (PreferenceConstant.MALE_INT.equals(PreferenceHelper.getSex(this))) {
                    oneItemPopupMenu.toggle();
                } else if (PreferenceConstant.FEMALE_INT.equals(PreferenceHelper.getSex(this))) {
                    twoItemPopupMenu.toggle();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The overlay takes every touch and goes away on finger-up, like MainFragment4's.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setVisibility(View.GONE);
            // Any view other than the first overlay is taken to be the second, since only these
            // two register this listener.
            if (v == first_tab_visited) {
                PreferenceHelper.setIsTabVisited(this, Constant.IS_FIRST_TAB_VISITED, false);
            } else {
                PreferenceHelper.setIsTabVisited(this, Constant.IS_SECOND_TAB_VISTED, false);
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("MainActivity onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Each branch acts only on RESULT_OK, so a cancelled settings screen or recording leaves
        // the home as it is.
        if (requestCode == REQUEST_CODE_SETTING) {
            // MySettingActivity answers RESULT_OK after logging out; the home closes with it.
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == VideoConstant.RECORDER_NORMAL_SHOW) {
            if (resultCode == RESULT_OK) {
                // The recorder returns both values as string extras, and they are passed on under
                // the same keys.
                Intent intent = new Intent(this, MyUploadVideoActivity.class);
                intent.putExtra("path", data.getStringExtra("path"));
                intent.putExtra("dur", data.getStringExtra("dur"));
                startActivity(intent);
            }
        }
    }
}
