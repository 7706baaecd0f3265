/*
 * Shows the signed-in user's profile page and links from it to wallet, ranking, visitors,
 * feedback, settings, price, earnings and verification screens. When the view is created it binds
 * views and click handlers, then asks AccountService for the profile of the stored user id; the
 * result is cached in mUserInfo and rendered with refreshView, which picks a male or female
 * layout. For female users a second request loads the level and charm configuration and animates
 * CharmProgress from the charm and level stored in preferences to the new ones. EventBus events
 * refresh the visitor badge and the avatar, and onStart refreshes the badge each time the fragment
 * starts.
 */
package com.elnovik.xiugr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovik.xiugr.MyApplication;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.AdviceSubmitActivity;
import com.elnovik.xiugr.activity.ExchangeCodeActivity;
import com.elnovik.xiugr.activity.FemaleRankActivity;
import com.elnovik.xiugr.activity.FemaleWorkActivity;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.MaleRankActivity;
import com.elnovik.xiugr.activity.MySettingActivity;
import com.elnovik.xiugr.activity.MyWalletActivity;
import com.elnovik.xiugr.activity.PersonDetailActivity;
import com.elnovik.xiugr.activity.PriceActivity;
import com.elnovik.xiugr.activity.VerifyActivity;
import com.elnovik.xiugr.activity.VisitorActivity;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.configure.ChatPriceAndCharmResult;
import com.elnovik.xiugr.event.AvatarChangedEvent;
import com.elnovik.xiugr.event.VisitorCountChangeRefreshRequest;
import com.elnovik.xiugr.helpers.IdentityHelper;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.helpers.TagHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.ConfigureService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.IntentUtils;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.views.CharmProgress;
import com.elnovik.xiugr.views.FlowLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles its own clicks and the touch on the first-visit overlay; it registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
public class MainFragment4 extends Fragment implements View.OnClickListener,View.OnTouchListener{

    private View rootView;
    private TextView reach_level_tv;
    private CharmProgress mCharmProgress;
    private TextView user_layout_level_tv;
    private TextView user_charm__tv;
    private LinearLayout userinfo_manage_layout,user_setting_layout,user_changecode_layout,user_feedback_layout,user_money_layout,user_male_layout,user_female_layout;
    private RoundedImageView user_headimg;
    private TextView user_name;
    private ImageView user_male_gender_iv,user_male_vip_iv;
    private ImageView user_female_gender_iv,user_female_level_iv,user_female_verified_iv;
    /**
     * Created with the fragment and bound to the looper of the thread that creates it; used to
     * delay the charm animation and to move EventBus work onto that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays null until the profile request succeeds; the avatar event later updates its photo URL
     * in place.
     */
    private UserInfo mUserInfo;
    private FlowLayout person_center_flowlayout;
    private LinearLayout user_rank_layout;
    private LinearLayout visitor_layout;
    private RelativeLayout fourth_tab_visited;
    private TextView show_item_tag1_tv,show_item_tag2_tv,show_item_tag3_tv;
    private LinearLayout female_charm_layout;
    private LinearLayout user_make_money_layout;
    private LinearLayout vertify_now_layout;
    private TextView vertify_now_textView;
    private TextView visitor_count;
    private View user_feedback_layout_new;
    private LinearLayout user_edit_price_layout;

    /**
     * Shared ImageLoader singleton, used only to load the avatar from its URL.
     */
    protected ImageLoader loader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container. initView must run before initEvent and initData, because both use the fields
        // it assigns.
        rootView = inflater.inflate(R.layout.fragment_user_layout, null);
        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView() {
        mCharmProgress = (CharmProgress) rootView.findViewById(R.id.charm_progress);
        reach_level_tv = (TextView) rootView.findViewById(R.id.reach_level_tv);
        user_layout_level_tv = (TextView) rootView.findViewById(R.id.user_layout_level_tv);
        user_charm__tv = (TextView)rootView.findViewById(R.id.user_charm__tv);
        userinfo_manage_layout = (LinearLayout) rootView.findViewById(R.id.userinfo_manage_layout);
        user_money_layout = (LinearLayout) rootView.findViewById(R.id.user_money_layout);
        user_changecode_layout = (LinearLayout) rootView.findViewById(R.id.user_changecode_layout);
        user_edit_price_layout = (LinearLayout) rootView.findViewById(R.id.user_edit_price_layout);
        user_feedback_layout = (LinearLayout) rootView.findViewById(R.id.user_feedback_layout);
        user_feedback_layout_new = user_feedback_layout.findViewById(R.id.user_feedback_layout_new);
        // The "new" badge on feedback stays hidden once the feedback screen has been entered.
        if(PreferenceHelper.getHaveEnterFeedbackYet(getActivity())){
            user_feedback_layout_new.setVisibility(View.GONE);
        }
        user_setting_layout = (LinearLayout) rootView.findViewById(R.id.user_setting_layout);
        user_headimg = (RoundedImageView) rootView.findViewById(R.id.user_headimg);
        user_name = (TextView) rootView.findViewById(R.id.user_name);
        user_male_gender_iv = (ImageView) rootView.findViewById(R.id.user_male_gender_iv);
        user_male_vip_iv = (ImageView) rootView.findViewById(R.id.user_male_vip_iv);
        user_female_gender_iv = (ImageView) rootView.findViewById(R.id.user_female_gender_iv);
        user_female_level_iv = (ImageView) rootView.findViewById(R.id.user_female_level_iv);
        user_female_verified_iv = (ImageView) rootView.findViewById(R.id.user_female_verified_iv);
        user_female_layout = (LinearLayout) rootView.findViewById(R.id.user_female_layout);
        user_male_layout = (LinearLayout) rootView.findViewById(R.id.user_male_layout);
        user_rank_layout = (LinearLayout) rootView.findViewById(R.id.user_rank_layout);
        visitor_layout = (LinearLayout) rootView.findViewById(R.id.visitor_layout);
        female_charm_layout = (LinearLayout) rootView.findViewById(R.id.female_charm_layout);
        user_make_money_layout = (LinearLayout) rootView.findViewById(R.id.user_make_money_layout);
        person_center_flowlayout = (FlowLayout)rootView.findViewById(R.id.person_center_flowlayout);
        fourth_tab_visited = (RelativeLayout) rootView.findViewById(R.id.fourth_tab_visited);
        show_item_tag1_tv = (TextView) rootView.findViewById(R.id.show_item_tag1_tv);
        show_item_tag2_tv = (TextView) rootView.findViewById(R.id.show_item_tag2_tv);
        show_item_tag3_tv = (TextView) rootView.findViewById(R.id.show_item_tag3_tv);
        // The overlay appears only while the stored flag under this key is true; onTouch clears
        // it, so the overlay is shown at most until the first tap.
        if(PreferenceHelper.getIsTabVisited(getActivity(), "isThirdTabVisited")){
            fourth_tab_visited.setVisibility(View.VISIBLE);
            fourth_tab_visited.setBackgroundResource(R.drawable.tab_visited_three);
        }

        vertify_now_layout = (LinearLayout) rootView.findViewById(R.id.vertify_now_layout);
        vertify_now_textView = (TextView) rootView.findViewById(R.id.vertify_now_textView);
        visitor_count = (TextView) rootView.findViewById(R.id.visitor_count);
    }

    private void initEvent() {
        user_setting_layout.setOnClickListener(this);
        userinfo_manage_layout.setOnClickListener(this);
        user_money_layout.setOnClickListener(this);
        user_changecode_layout.setOnClickListener(this);
        user_feedback_layout.setOnClickListener(this);
        user_edit_price_layout.setOnClickListener(this);
        user_rank_layout.setOnClickListener(this);
        visitor_layout.setOnClickListener(this);
        // A touch listener rather than a click listener, so onTouch can consume every event on the
        // overlay.
        fourth_tab_visited.setOnTouchListener(this);
        vertify_now_textView.setOnClickListener(this);
        user_make_money_layout.setOnClickListener(this);
    }

    /**
     * The request result arrives through a callback, so the views keep their layout defaults until
     * onSuccess renders them.
     */
    private void initData() {
        AccountService service = new AccountService();
        service.getUserProfile(PreferenceHelper.getUserId(getActivity()),new BaseServiceCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The user must be cached before refreshView, which reads every value from
                // mUserInfo.
                mUserInfo = userInfo;
                refreshView();
                List<String> personTagList = userInfo.getPersonalityTagList();
                // Both tag lists are saved as strings through TagHelper, so other screens can read
                // them without fetching the profile again.
                PreferenceHelper.setPersonalityLabel(getActivity(), TagHelper.tags2Str(personTagList));
                List<String> interestTagList = userInfo.getInterestsTagList();
                PreferenceHelper.setInterestsLabel(getActivity(), TagHelper.tags2Str(interestTagList));
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // An exception here, such as from a null activity when the reply arrives after the
                // fragment has left it, is only logged.
                try {
                    // response code 1001 sends the user back to the login screen
                    if (responseCode == ResponseCode.NOT_LOGIN_IN)
                    {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),LoginActivity.class);
                        startActivity(intent);
                        // Finishing the host activity takes this screen off the back stack, so
                        // Back from login does not return to it.
                        getActivity().finish();
                    }
                    else
                        Toast.makeText(getActivity(),showMessage,Toast.LENGTH_SHORT).show();

                }
                catch (Exception e){
                    LogUtil.d("", e);
                }

            }
        });

    }

    private void refreshView() {
        // Label is the resource prefix followed by the raw level string, e.g. prefix plus "3".
        user_layout_level_tv.setText(getResources().getString(R.string.user_my_level) +
                mUserInfo.getVipLevel());
        user_charm__tv.setText(getResources().getString(R.string.user_charm_value) + mUserInfo.getCharmValue());
        user_name.setText(mUserInfo.getNickName());
        // An empty or null photo URL falls back to the default avatar drawable instead of calling
        // the loader.
        if (!TextUtils.isEmpty(mUserInfo.getPhotoUrl()))
            loader.displayImage(mUserInfo.getPhotoUrl(), user_headimg);
        else
            user_headimg.setBackgroundResource(R.drawable.user_default_avatar);

        // Sex decides which half of the page is visible; a value that matches neither constant
        // leaves all visibilities at their layout defaults and is only logged.
        if (mUserInfo.getSex() == PreferenceConstant.MALE_INT) {
            // Male users get no price editing, verification, charm or earnings rows, but do get
            // the tag flow layout and a VIP icon.
            user_edit_price_layout.setVisibility(View.GONE);
            vertify_now_layout.setVisibility(View.GONE);
            user_male_layout.setVisibility(View.VISIBLE);
            user_female_layout.setVisibility(View.GONE);
            female_charm_layout.setVisibility(View.GONE);
            user_make_money_layout.setVisibility(View.GONE);
            person_center_flowlayout.setVisibility(View.VISIBLE);
            user_male_gender_iv.setBackgroundResource(R.drawable.person_icon_male);
            IdentityHelper.initMaleLevel(mUserInfo.getVipLevel(),user_male_vip_iv);
            refreshPersonTagView(true);
        } else if (mUserInfo.getSex() == PreferenceConstant.FEMALE_INT){
            // Female users get price editing, the charm block and the earnings row.
            // vertify_now_layout is changed only in the branches below and otherwise keeps its
            // layout default.
            user_edit_price_layout.setVisibility(View.VISIBLE);
            user_male_layout.setVisibility(View.GONE);
            user_female_layout.setVisibility(View.VISIBLE);
            female_charm_layout.setVisibility(View.VISIBLE);
            user_make_money_layout.setVisibility(View.VISIBLE);
            person_center_flowlayout.setVisibility(View.GONE);
            IdentityHelper.initFemaleLevel(mUserInfo.getVipLevel(),user_female_level_iv);
            user_female_gender_iv.setBackgroundResource(R.drawable.person_icon_female);
            IdentityHelper.initAuth(mUserInfo.getIsVerified(),user_female_verified_iv);
            // A verified user loses the verify prompt. While review is in progress the button
            // turns gray and shows in-review text; onClick opens VerifyActivity only for the
            // unverified state.
            if(IdentityHelper.isFemaleVerified(mUserInfo.getIsVerified())){
                vertify_now_layout.setVisibility(View.GONE);
            }else if(mUserInfo.getIsVerified() == UserInfo.VERIFIED_DOING){
                vertify_now_textView.setBackgroundResource(R.drawable.gray_shap);
                vertify_now_textView.setText("审核中");
            }
            refreshPersonTagView(false);
            // Only this female branch starts the charm configuration request.
            setCharmProgressValue();
        }else
            LogUtil.d("mUserInfo.getSex() == null");

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the progress bar and its label for male users; for female users it shows them and then
     * requests the level table that fills them.
     */
    private void setCharmProgressValue(){
        if( mUserInfo.getSex() == PreferenceConstant.MALE_INT){
            mCharmProgress.setVisibility(View.GONE);
            reach_level_tv.setVisibility(View.GONE);
        }else if( mUserInfo.getSex() == PreferenceConstant.FEMALE_INT) {
            mCharmProgress.setVisibility(View.VISIBLE);
            reach_level_tv.setVisibility(View.VISIBLE);
            requestLevelCharm();
        }
    }

    /**
     * The progress bar starts at the charm and level saved on the previous visit, then moves to
     * the current values, and the new values are saved for the next visit.
     */
    private void requestLevelCharm() {
        ConfigureService service = new ConfigureService();
        service.getConfigureVipFemale(new BaseServiceCallBack<ChatPriceAndCharmResult>() {

            @Override
            public void onSuccess(ChatPriceAndCharmResult chatPriceAndCharmResult) {
                // The configuration is stored in IdentityHelper before the upgrade-value lookups
                // below are made.
                IdentityHelper.setChatPriceAndCharm(chatPriceAndCharmResult.getChatPriceAndCharms());
                final int levelCharmValue = IdentityHelper.getUpgradeCharmValue(mUserInfo.getVipLevel());
                // A non-positive upgrade value leaves the progress bar and the label unchanged.
                if(levelCharmValue > 0) {

                    final String newLevel = mUserInfo.getVipLevel();
                    final int newCharmValue = mUserInfo.getCharmValue();
                    String oldLevel;
                    // A missing stored level counts as "0", so a first visit starts from level 0's
                    // upgrade value.
                    if(TextUtils.isEmpty(PreferenceHelper.getViplevel(getActivity()))) {
                        oldLevel = "0";
                    }else{
                        oldLevel = PreferenceHelper.getViplevel(getActivity());
                    }
                    int oldCharmValue = PreferenceHelper.getCurrentCharm(getActivity());
                    mCharmProgress.setCurrent(oldCharmValue, IdentityHelper.getUpgradeCharmValue(oldLevel));
                    PreferenceHelper.setViplevel(getActivity() , newLevel);
                    PreferenceHelper.setCurrentCharm(getActivity() , newCharmValue);
                    // animate the progress only when level or charm changed since last time
                    if(!oldLevel.equals(newLevel) || (oldCharmValue != newCharmValue)) {
                        // The 100 ms delay lets the initial setCurrent position show before moveTo
                        // animates away from it.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCharmProgress.moveTo(newCharmValue , levelCharmValue);
                            }
                        } , 100);
                    }
                    // Continuing the example, 300 - 180 = 120 remaining, and the target level is 2
                    // + 1 = 3. parseInt needs the VIP level to be a numeric string.
                    int leftcharm = levelCharmValue - mUserInfo.getCharmValue();
                    reach_level_tv.setText("距离Lv" + (Integer.parseInt(mUserInfo.getVipLevel()) + 1) + "还有" + leftcharm + "魅力值");
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                if (getActivity() == null)//已离开页面
                    return;
                DialogUtil.showToast(getActivity(), showMessage);
            }
        });
    }

    /**
     * Text color is white for both sexes; only the background shape differs, blue for male and
     * purple for female.
     */
    private void refreshPersonTagView(boolean isMale){
        try{
            if(isMale){
                show_item_tag1_tv.setTextColor(getResources().getColor(R.color.white));
                show_item_tag2_tv.setTextColor(getResources().getColor(R.color.white));
                show_item_tag3_tv.setTextColor(getResources().getColor(R.color.white));
                show_item_tag1_tv.setBackgroundResource(R.drawable.blue_solid_shape);
                show_item_tag2_tv.setBackgroundResource(R.drawable.blue_solid_shape);
                show_item_tag3_tv.setBackgroundResource(R.drawable.blue_solid_shape);
            }else{
                show_item_tag1_tv.setTextColor(getResources().getColor(R.color.white));
                show_item_tag2_tv.setTextColor(getResources().getColor(R.color.white));
                show_item_tag3_tv.setTextColor(getResources().getColor(R.color.white));
                show_item_tag1_tv.setBackgroundResource(R.drawable.purple_solid_shape);
                show_item_tag2_tv.setBackgroundResource(R.drawable.purple_solid_shape);
                show_item_tag3_tv.setBackgroundResource(R.drawable.purple_solid_shape);
            }
            // A null list returns early and leaves the three tag views in their layout state. An
            // empty list hides all three.
            List<String> personTagList = mUserInfo.getPersonalityTagList();
            if(personTagList == null)
                return;
            // At most three tags are shown. A list of five shows items 0 to 2, and any tag view
            // without an item is hidden.
            if(personTagList.size() >= 3){
                show_item_tag1_tv.setText(personTagList.get(0));
                show_item_tag1_tv.setVisibility(View.VISIBLE);
                show_item_tag2_tv.setText(personTagList.get(1));
                show_item_tag2_tv.setVisibility(View.VISIBLE);
                show_item_tag3_tv.setText(personTagList.get(2));
                show_item_tag3_tv.setVisibility(View.VISIBLE);
            }else if(personTagList.size() == 2){
                show_item_tag1_tv.setText(personTagList.get(0));
                show_item_tag1_tv.setVisibility(View.VISIBLE);
                show_item_tag2_tv.setText(personTagList.get(1));
                show_item_tag2_tv.setVisibility(View.VISIBLE);
                show_item_tag3_tv.setVisibility(View.GONE);
            }else if(personTagList.size() == 1){
                show_item_tag1_tv.setText(personTagList.get(0));
                show_item_tag1_tv.setVisibility(View.VISIBLE);
                show_item_tag2_tv.setVisibility(View.GONE);
                show_item_tag3_tv.setVisibility(View.GONE);
            }else{
                show_item_tag1_tv.setVisibility(View.GONE);
                show_item_tag2_tv.setVisibility(View.GONE);
                show_item_tag3_tv.setVisibility(View.GONE);
            }
        }catch (Exception e){
            LogUtil.e("", e);
        }

    }

    @Override
    public void onClick(View v) {
        // An exception from a branch, for example one that reads mUserInfo before the profile has
        // loaded, is logged and the click does nothing further.
        try{
            Intent intent = new Intent();
            switch (v.getId())
            {
                case R.id.userinfo_manage_layout:
                    // Passes the id, photo URL, nickname and signature as extras under these keys.
                    intent.putExtra("userId", mUserInfo.getUserId());
                    intent.putExtra("urls", mUserInfo.getPhotoUrl());
                    intent.putExtra("nickName", mUserInfo.getNickName());
                    intent.putExtra("signature", mUserInfo.getSignature());
                    intent.setClass(getActivity(), PersonDetailActivity.class);
                    startActivity(intent);
                    break;
                case R.id.user_rank_layout:
                    // Uses the sex stored in preferences, not mUserInfo, so this branch works
                    // before the profile loads. An unmatched value opens nothing.
                    if(PreferenceHelper.getSex(getActivity()) == PreferenceConstant.MALE_INT){
                        IntentUtils.startIntent(getActivity() , MaleRankActivity.class);
                    }else if (PreferenceHelper.getSex(getActivity()) == PreferenceConstant.FEMALE_INT){
                        IntentUtils.startIntent(getActivity() , FemaleRankActivity.class);
                    }
                    break;
                case R.id.visitor_layout:
                    Intent intentVisitor = new Intent(getActivity() , VisitorActivity.class);
                    startActivity(intentVisitor);
                    break;
                case R.id.user_money_layout:
                    IntentUtils.startIntent(getActivity(), MyWalletActivity.class);
                    break;
                case R.id.user_changecode_layout:
                    IntentUtils.startIntent(getActivity(), ExchangeCodeActivity.class);
                    break;
                case R.id.user_edit_price_layout:
                    IntentUtils.startIntent(getActivity(), PriceActivity.class);
                    break;
                case R.id.user_make_money_layout:
                    IntentUtils.startIntent(getActivity(), FemaleWorkActivity.class);
                    break;
                case R.id.user_feedback_layout:

                    // This checks the container's visibility, not the "new" badge's, so clicking
                    // always clears the badge and records the flag that initView reads.
                    if (user_feedback_layout.getVisibility() == View.VISIBLE) {
                        user_feedback_layout_new.setVisibility(View.GONE);
                        PreferenceHelper.setHaveEnterFeedbackYet(getActivity(), true);
                    }
                    Intent feedbackIntent = new Intent(getActivity(), AdviceSubmitActivity.class);
                    startActivity(feedbackIntent);
                    break;

                case R.id.user_setting_layout:
                    Intent settingIntent = new Intent(getActivity() , MySettingActivity.class);
                    // Started from the host activity, so the result with request code 1000 goes to
                    // the activity's onActivityResult, not to this fragment.
                    getActivity().startActivityForResult(settingIntent , 1000);
                    break;
                case R.id.vertify_now_textView:
                    // Only the unverified state opens verification. Tapping while review is in
                    // progress or after verification does nothing.
                    if(mUserInfo.getIsVerified() == UserInfo.VERIFIED_NO){
                        IntentUtils.startIntent(getActivity() , VerifyActivity.class);
                    }
                    break;
            }
        }catch (Exception e){
            LogUtil.e("",e);
        }
    }

    /**
     * Returns true for every event so touches never pass through the overlay. Only ACTION_UP hides
     * it and stores false, so initView will not show it again.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP){
            fourth_tab_visited.setVisibility(View.GONE);
            PreferenceHelper.setIsTabVisited(getActivity() , "isThirdTabVisited" , false);
        }
        return true;
    }

    /**
     * Refreshing here updates the visitor badge each time the fragment becomes visible again,
     * including on return from VisitorActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshVisitorCount();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * With EventBus's default thread mode this runs on the poster's thread, so the refresh is
     * posted to mHandler before any view is touched.
     */
    @Subscribe
    public void onEvent(VisitorCountChangeRefreshRequest visitorCountChangeRefreshRequest){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshVisitorCount();
            }
        });
    }

    /**
     * Reads the count through the application instance, so it does not depend on getActivity(). A
     * count of 4 shows "+4"; zero or below hides the badge.
     */
    private void refreshVisitorCount() {
        int num = PreferenceHelper.getVisitorCount(MyApplication.getInstance());
        if (num > 0) {
            visitor_count.setText("+" + num);
            visitor_count.setVisibility(View.VISIBLE);
        } else {
            visitor_count.setVisibility(View.GONE);
        }
    }

    /**
     * Registering in onCreate and unregistering in onDestroy keeps the subscription for the
     * fragment's whole lifetime, which is longer than its view's.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Updates the cached user's photo URL and re-renders the whole page, so the new avatar shows
     * without fetching the profile again.
     */
    @Subscribe
    public void onEvent(AvatarChangedEvent avatarChangedEvent){
        LogUtil.d("avatarChangedEvent.getNewAvatarUrl() == " + avatarChangedEvent.getNewAvatarUrl());
        mUserInfo.setPhotoUrl(avatarChangedEvent.getNewAvatarUrl());
        refreshView();
    }
}
