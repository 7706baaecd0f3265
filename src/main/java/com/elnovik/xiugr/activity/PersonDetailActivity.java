/*
 * Shows one user's profile page for the user id passed in the launching intent. Setup first builds
 * and wires the views, then loads the profile; only after the profile arrives does it load the
 * picture list, because that callback reads the profile's photo url. The profile drives the
 * blurred background, avatar, tags, sex-specific badges and price row, while the pictures feed a
 * grid that opens a full-screen viewer. When the id matches the stored logged-in id, an edit
 * button appears and messaging is hidden. EventBus events can trigger a full reload, or an avatar
 * swap that needs no network call.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.PersonDetailImgAdapter;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.account.UserPicture;
import com.elnovik.xiugr.bean.account.UserPictureResult;
import com.elnovik.xiugr.event.AvatarChangedEvent;
import com.elnovik.xiugr.event.PersonDetailActivityRefreshRequest;
import com.elnovik.xiugr.helpers.IdentityHelper;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.helpers.TagHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.views.CheckableButton;
import com.elnovik.xiugr.views.FlowLayout;
import com.elnovik.xiugr.views.MyGridView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.qiujuer.genius.blur.StackBlur;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener for back, video, message and edit, and as the grid's item
 * listener, so every handler shares the same fields.
 */
public class PersonDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{


    // views
    private ImageView person_center_background;
    private View person_center_back;
    /**
     * Round avatar, filled by the universal image loader in refreshView.
     */
    private RoundedImageView person_center_icon;
    private ImageView person_icon_tag01_iv;
    /**
     * Looked up and wired only for the user's own profile, so it stays null otherwise.
     */
    private ImageView person_center_edit_image_view;
    private TextView person_center_nickname,
            person_center_age,
            person_center_sign,
            person_center_tv,
            person_center_beautyphoto,
            person_center_personalitylabel,
            person_center_interestlabel;
    /**
     * Holds the two-line price text, which is built only for female profiles.
     */
    private TextView person_center_price_tv;

    private LinearLayout person_center_video,
            person_center_sendmsg,
            person_center_price_ll;

    private ImageView person_center_sex_icon,
            person_male_vip,
            person_female_auth,
            person_female_level;

    private MyGridView person_center_gridview;
    private PersonDetailImgAdapter mImageAdapter;
    /**
     * Backing list shared with the grid adapter and mutated in place. When the profile has a photo
     * url, that url is entry 0, so grid positions line up with the indexes handed to the picture
     * viewer.
     */
    private List<String> picData = new ArrayList<>();

    private FlowLayout person_center_flow_layout,
            person_center_interests;

    /**
     * Universal image loader singleton, fetched in onCreate before any callback can need it.
     */
    private ImageLoader loader;

    /**
     * Null until the first profile callback succeeds; replaced on every reload.
     */
    private UserInfo mUserInfo;

    /**
     * Intent extra key, used both to read the incoming id and to pass the same id on to the video
     * list and chat screens.
     */
    public static final String USER_ID = "userId";
    /**
     * Non-empty once setup proceeds; isMyself and both service requests depend on it.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which runs later inside
        // initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Without extras none of the setup below runs and EventBus is not registered.
            if (getIntent().getExtras() != null) {
                userId = getIntent().getExtras().getString(USER_ID);

                LogUtil.e("PersonDetailActivity 用户id:" + userId);

                // An empty or missing id closes the screen at once.
                if (TextUtils.isEmpty(userId)) {
                    finish();
                } else {
                    loader = ImageLoader.getInstance();

                    // Views must exist before listeners are attached and before any service
                    // callback writes to them, hence this order.
                    initView();
                    initEvent();
                    initData();

                    // Registration comes last, so events only arrive once views and the first
                    // request are in place.
                    EventBus.getDefault().register(this);
                }
            }
        } catch (Exception e) {
            // Any exception during setup is logged and swallowed rather than crashing the
            // activity.
            LogUtil.e("", e);
        }
    }

    private void initView() {
        setContentView(R.layout.person_detail_layout);

        person_center_background = (ImageView) findViewById(
                R.id.person_center_background);
        person_center_back = findViewById(R.id.person_center_back);
        person_center_icon = (RoundedImageView) findViewById(
                R.id.person_center_icon);
        person_center_nickname = (TextView) findViewById(
                R.id.person_center_nickname);
        person_center_sex_icon = (ImageView) findViewById(
                R.id.person_center_sex_icon);
        person_center_age = (TextView) findViewById(R.id.person_center_age);
        person_male_vip = (ImageView) findViewById(R.id.person_male_vip);
        person_female_auth = (ImageView) findViewById(R.id.person_female_auth);
        person_female_level = (ImageView) findViewById(
                R.id.person_female_level);
        person_center_sign = (TextView) findViewById(R.id.person_center_sign);
        person_center_video = (LinearLayout) findViewById(
                R.id.person_center_video);
        person_center_sendmsg = (LinearLayout) findViewById(
                R.id.person_center_sendmsg);
        person_center_gridview = (MyGridView) findViewById(
                R.id.person_center_gridview);
        person_center_flow_layout = (FlowLayout) findViewById(
                R.id.person_center_flow_personality);
        person_center_interests = (FlowLayout) findViewById(
                R.id.person_center_flow_interests);
        person_center_personalitylabel = (TextView) findViewById(
                R.id.person_center_personalitylabel);
        person_center_interestlabel = (TextView) findViewById(
                R.id.person_center_interestlabel);
        person_center_beautyphoto = (TextView) findViewById(
                R.id.person_center_beautyphoto);
        person_center_tv = (TextView) findViewById(R.id.person_center_tv);
        person_center_price_ll = (LinearLayout) findViewById(
                R.id.person_center_price_ll);
        person_center_price_tv = (TextView) findViewById(
                R.id.person_center_price_tv);
        person_icon_tag01_iv = (ImageView) findViewById(
                R.id.person_icon_tag01_iv);


        // Darkens whatever image lands here with a translucent black filter; alpha 0x66 is 102 of
        // 255, roughly 40% black.
        person_center_background.setColorFilter(Color.parseColor("#66000000"));
        // Only the own profile gets the edit icon, so its id can reach onClick only in that case.
        if (isMyself()) {
            person_center_edit_image_view = (ImageView) findViewById(R.id.person_center_edit_image_view);
            person_center_edit_image_view.setVisibility(View.VISIBLE);
            person_center_edit_image_view.setOnClickListener(this);
        }

        // The adapter keeps a reference to picData, so later in-place changes show up after
        // notifyDataSetChanged.
        mImageAdapter = new PersonDetailImgAdapter(this, picData);
        person_center_gridview.setAdapter(mImageAdapter);
    }

    private void initEvent() {
        person_center_back.setOnClickListener(this);
        person_center_video.setOnClickListener(this);
        person_center_sendmsg.setOnClickListener(this);
        // Grid taps go to onItemClick, which opens the picture viewer.
        person_center_gridview.setOnItemClickListener(this);
    }

    /**
     * Runs from onCreate and again on each refresh event. Each run builds a new service and
     * replaces mUserInfo on success.
     */
    private void initData() {
        AccountService accountService = new AccountService();
        accountService.getUserProfile(userId,
                new BaseServiceCallBack<UserInfo>() {

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        try {
                            // Must be assigned before the two calls below, which both read
                            // mUserInfo.
                            mUserInfo = userInfo;
                            // The picture request starts only here, because its callback puts
                            // mUserInfo's photo url at the front of the list.
                            initImageData();
                            refreshView();

                            // Only the user's own tags are kept in preferences, as "my saved tags".
                            if (isMyself()) {
                            List<String> personTagList = userInfo.getPersonalityTagList();
                            // Tags are joined into one string by TagHelper before storage; the
                            // interest tags below go the same way.
                            PreferenceHelper.setPersonalityLabel(PersonDetailActivity.this, TagHelper.tags2Str(personTagList));

                            List<String> interestTagList = userInfo.getInterestsTagList();
                            PreferenceHelper.setInterestsLabel(PersonDetailActivity.this, TagHelper.tags2Str(interestTagList));
                            }
                        } catch (Exception e) {
                            LogUtil.e("", e);
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        // Any failure, including a login failure, only shows the server's message;
                        // no view is changed.
                        Toast.makeText(PersonDetailActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Its success callback assumes mUserInfo is already set, which holds because it is called only
     * from the profile callback.
     */
    private void initImageData() {
        AccountService accountService = new AccountService();
        accountService.getUserPictures(userId,
                new BaseServiceCallBack<UserPictureResult>() {

                    @Override
                    public void onSuccess(UserPictureResult userPictureResult) {
                        try {
                            // Clearing first keeps repeated reloads from piling up duplicates.
                            // Example: photo A with pictures P1 and P2 yields [A, P1, P2], and
                            // grid position 0 is the avatar.
                            picData.clear();
                            if (!TextUtils.isEmpty(mUserInfo.getPhotoUrl())) {
                                picData.add(mUserInfo.getPhotoUrl());
                            }

                            List<UserPicture> list = userPictureResult.getUserPictureResults();
                            // A null picture list still leaves the avatar entry, if there is one.
                            if (list != null) {
                                for (UserPicture up : list) {
                                    picData.add(up.getUrl());
                                }
                            }
                            if (!picData.isEmpty()) {
                                mImageAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage,
                                         String detailMessage) {
                        switch (responseCode) {
                            // login required
                            case ResponseCode.NOT_LOGIN_IN:
                                Intent intent = new Intent();
                                intent.setClass(PersonDetailActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            default:
                                DialogUtil.showToast(PersonDetailActivity.this, showMessage);
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.person_center_video:
                Intent intent = new Intent();
                // The video list receives the same id this screen was opened with.
                intent.putExtra(USER_ID, userId);
                intent.setClass(this, PersonVideoListActivity.class);
                startActivity(intent);
                break;

            case R.id.person_center_sendmsg:
                try {
                    // Chat opens only once a profile has loaded. Choosing to chat with yourself
                    // shows a toast and returns before any intent is built.
                    if (mUserInfo.getUserId() != null) {
                        if (isMyself()) {
                            DialogUtil.showToast(PersonDetailActivity.this, getResources().getString(R.string.CLICK_MYSELF_CHAT));
                            return;
                        }
                        Intent i = new Intent();
                        i.putExtra(USER_ID, userId);
                        i.setClass(this, ChatActivity.class);
                        startActivity(i);
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.person_center_back:
                finish();
                break;

            // Reachable only on the own profile, since only then is this view given a listener.
            case R.id.person_center_edit_image_view:
                editButton();
                break;


            default:
                break;
        }
    }
    private void editButton(){
        // Opens the editor with no extras.
        Intent editIntent = new Intent(this,EditDetailActivity.class);
        startActivity(editIntent);
    }
    /**
     * Runs after each profile load and after an avatar change. The tag rows are cleared and
     * rebuilt each time, so running it again does not duplicate tags.
     */
    private void refreshView() {

        // Hides messaging on the own profile, matching the self-chat check in onClick.
        if (isMyself()) {
            person_center_sendmsg.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mUserInfo.getPhotoUrl())) {
            // Glide applies the transformations in order: a stack blur with radius 50 on the
            // loaded bitmap, then a center crop to the view. The constant getId string is the key
            // Glide uses to cache the transformed result.
            Glide.with(this).load(mUserInfo.getPhotoUrl()).bitmapTransform(new BitmapTransformation(this) {
                @Override
                public String getId() {
                    return "com.elnovik.xiugr.Transformation";
                }

                @Override
                protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int i, int i1) {
                    return StackBlur.blur(bitmap,50,false);
                }
            }, new CenterCrop(this)).into(person_center_background);

        }

        // The avatar falls back to the bundled default drawable when there is no photo url.
        if (!TextUtils.isEmpty(mUserInfo.getPhotoUrl())) {
            loader.displayImage(mUserInfo.getPhotoUrl(), person_center_icon);
        } else {
            person_center_icon.setImageResource(R.drawable.user_default_avatar);
        }
        person_center_nickname.setText(mUserInfo.getNickName());
        person_center_sign.setText(mUserInfo.getSignature());

        // Interest tags use the same style for every sex; personality tags are styled per sex
        // below.
        refreshInterestTagView();

        // Sex is compared with the preference constants. Any other value leaves the sex icon,
        // badges, section titles, personality tags and price row as they were.
        if (mUserInfo.getSex() == PreferenceConstant.MALE_INT) {
            person_center_sex_icon.setBackgroundResource(R.drawable.person_icon_male);
            // A null or non-positive age shows an empty label; for example 0 gives "" and 23 gives
            // "23".
            person_center_age.setText((mUserInfo.getAge() == null || mUserInfo.getAge() <= 0 ? ""
                    : String.valueOf(mUserInfo.getAge())));
            person_center_age.setBackgroundColor(getResources().getColor(
                    R.color.male_bg));

            person_male_vip.setVisibility(View.VISIBLE);
            person_female_auth.setVisibility(View.GONE);
            person_female_level.setVisibility(View.GONE);

            // The own profile uses literal section titles, while other profiles use the male
            // string resources.
            if(isMyself()){
                person_center_tv.setText("我的视频");
                person_center_beautyphoto.setText("我的美照");
                person_center_personalitylabel.setText("我的个性标签");
                person_center_interestlabel.setText("我的爱好标签");
            }else {
                person_center_tv.setText(R.string.his_video);
                person_center_beautyphoto.setText(R.string.his_beauty_photo);
                person_center_personalitylabel.setText(R.string.his_personality_label);
                person_center_interestlabel.setText(R.string.his_interest_label);
            }

            // IdentityHelper sets the VIP badge from the level.
            IdentityHelper.initMaleLevel(mUserInfo.getVipLevel(), person_male_vip);

            person_icon_tag01_iv.setBackgroundResource(R.drawable.person_icon_tag01_blue);
            refreshPersonalityTagView(true);

            // The price row is hidden for male profiles.
            person_center_price_ll.setVisibility(View.GONE);

        } else if (mUserInfo.getSex() == PreferenceConstant.FEMALE_INT) {
            person_center_sex_icon.setBackgroundResource(R.drawable.person_icon_female);
            person_center_age.setText((mUserInfo.getAge() == null || mUserInfo.getAge() <= 0 ? ""
                    : String.valueOf(mUserInfo.getAge())));
            person_center_age.setBackgroundColor(getResources().getColor(
                    R.color.female_bg));

            person_male_vip.setVisibility(View.GONE);
            person_female_auth.setVisibility(View.VISIBLE);
            person_female_level.setVisibility(View.VISIBLE);
            if(isMyself()){
                person_center_tv.setText("我的视频");
                person_center_beautyphoto.setText("我的美照");
                person_center_personalitylabel.setText("我的个性标签");
                person_center_interestlabel.setText("我的爱好标签");
            }else {
                person_center_tv.setText(R.string.her_video);
                person_center_beautyphoto.setText(R.string.her_beauty_photo);
                person_center_personalitylabel.setText(R.string.her_personality_label);
                person_center_interestlabel.setText(R.string.her_interest_label);
            }

            // Female profiles show both a verification badge and a level badge, both set by
            // IdentityHelper.
            IdentityHelper.initAuth(mUserInfo.getIsVerified(), person_female_auth);
            IdentityHelper.initFemaleLevel(mUserInfo.getVipLevel(), person_female_level);

            person_icon_tag01_iv.setBackgroundResource(R.drawable.person_icon_tag01_red);
            refreshPersonalityTagView(false);

            person_center_price_ll.setVisibility(View.VISIBLE);

            // A zero price keeps the free label, and a non-zero one gets its unit suffix. For
            // example, a video price of 5 gives "5钻/分钟", and a thirty-minute price of 0 stays
            // free.
            String videoChatPrice = "免费";
            if (mUserInfo != null && mUserInfo.getVideoPricePerMinute() != 0) {
                videoChatPrice = mUserInfo.getVideoPricePerMinute() + "钻/分钟";
            }
            String commonChatPrice = "免费";
            if (mUserInfo != null && mUserInfo.getUserChatPrice() != null
                    && mUserInfo.getUserChatPrice()
                    .getThirtyMinutesChatPrice() != 0) {
                commonChatPrice = mUserInfo.getUserChatPrice()
                        .getThirtyMinutesChatPrice() + "钻/30分钟";
            }
            // Joins the video and plain chat prices onto two lines with a newline.
            String priceStr = String.format("视频聊天: %s" + "\n普通聊天: %s", videoChatPrice,
                    commonChatPrice);
            person_center_price_tv.setText(priceStr);
        }
    }

    /**
     * Compares against the stored logged-in user id. userId is always non-null here, because setup
     * stops earlier when it is empty.
     */
    private boolean isMyself() {
        return userId.equals(PreferenceHelper.getUserId(this));
    }

    /**
     * Male profiles get blue text on a blue outline; all others passed in get purple.
     */
    private void refreshPersonalityTagView(boolean isMale) {
        if (isMale) {
            addTag(person_center_flow_layout, mUserInfo.getPersonalityTagList(), R.color.color_for_male,
                    R.drawable.blue_hollow_shape);
        } else {
            addTag(person_center_flow_layout, mUserInfo.getPersonalityTagList(), R.color.color_for_female,
                    R.drawable.purple_hollow_shape);
        }
    }

    private void refreshInterestTagView() {
        addTag(person_center_interests, mUserInfo.getInterestsTagList(),R.color.green,R.drawable.green_shap);
    }

    /**
     * A null list leaves the layout as it was, while a non-null list clears it and adds one
     * CheckableButton per tag at text size 12.
     */
    private void addTag(FlowLayout flowLayout, List<String> list, int colorId, int backgroundId) {
        if (list != null) {
            flowLayout.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                Button btn = new CheckableButton(this);
                btn.setTextSize(12);
                btn.setTextColor(getResources().getColor(colorId));
                btn.setBackgroundResource(backgroundId);
                // A one-character tag is padded with two spaces on each side, so "A" becomes "  A
                // " and its chip is not too narrow.
                if (list.get(i).length() == 1) {
                    btn.setText("  " + list.get(i) + "  ");
                } else {
                    btn.setText(list.get(i));
                }

                flowLayout.addView(btn);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            Intent i = new Intent();
            // The cast holds because picData is created as an ArrayList. Position indexes the same
            // list the adapter shows.
            i.putExtra("picUrls", (ArrayList<String>) picData);
            i.putExtra("index", position);
            i.setClass(this, PictureDetailActivity.class);
            startActivity(i);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Sent when profile data changes; reloads both the profile and the pictures.
     */
    @Subscribe
    public void onEvent(PersonDetailActivityRefreshRequest
                                personDetailActivityRefreshRequest) {
        LogUtil.d("个人信息被修改,重新获取个人信息");
        initData();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    protected void onResume() {
        super.onResume();
        // Lifecycle and touch hooks are forwarded to the Bugtags library.
        Bugtags.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is handed to Bugtags before normal dispatch, and the normal result is
        // returned.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe
    public void onEvent(AvatarChangedEvent avatarChangedEvent){
        LogUtil.d("avatarChangedEvent.getNewAvatarUrl() == "+avatarChangedEvent.getNewAvatarUrl());
        // Only the in-memory photo url changes; refreshView then blurs the background again and
        // reloads the avatar from the new url without another profile request.
        mUserInfo.setPhotoUrl(avatarChangedEvent.getNewAvatarUrl());
        refreshView();
    }
}
