/*
 * Shows one video's detail screen: a list header with the author, an inline player, the like count
 * and liked-user avatars, then a paged comment list and a footer for writing comments with emoji.
 * onCreate reads the video id from the launching intent, builds the views, wires listeners, then
 * starts three independent requests (video detail, like users, first comment page); their
 * callbacks fill HeadView and the comment list as they arrive, in any order. pageIndex and
 * mCommentList are shared by the scroll listener, getCommentData and submitComment, while toUserId
 * is set by tapping a comment and cleared after a post succeeds. Each pause posts a VideoNiceEvent
 * carrying the current VideoInfo on the default EventBus.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.CommentAdapter;
import com.elnovik.xiugr.adapter.UserAvatarHListAdapter;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.userlistresource.UserInfoListResult;
import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;
import com.elnovik.xiugr.bean.videoChatResource.ChatCommentsResult;
import com.elnovik.xiugr.bean.videoChatResource.VideoChatDTOs;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.event.VideoNiceEvent;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.UserVideoResourceService;
import com.elnovik.xiugr.service.VideoChatResourceService;
import com.elnovik.xiugr.utils.AndroidUtil;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.EmojiUtils;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.TimeUtils;
import com.elnovik.xiugr.views.EmojiLayout;
import com.elnovik.xiugr.views.HideIMEListView;
import com.elnovik.xiugr.views.MyVideoView;
import com.elnovik.xiugr.views.VideoProgress;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import it.sephiroth.android.library.widget.HListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own click, scroll, item-click and touch-intercept listener, so onClick tells
 * its views apart by id and one scroll handler drives comment paging.
 */
public class VideoDetailActivity extends Activity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, HideIMEListView.OnInterceptTouchEventListener
{
    /**
     * Intent extra key under which callers pass the video id; if the extra is absent,
     * getStringExtra returns null and that null is what every request and share URL receives.
     */
    public static final String VIDEO_ID = "videoId";
    // head
    private View back;
    private View share;
    private View report;

    // body
    private HideIMEListView commentLv;
    /**
     * Wraps mCommentList directly, so changing that list and calling notifyDataSetChanged is the
     * whole refresh path for comments.
     */
    private CommentAdapter commentAdapter;

    // footer
    private EditText comment_edit;
    private ImageView comment_emoji_btn;
    private TextView comment_submit;
    /**
     * Emoji picker panel; its visibility is toggled against the soft keyboard so only one of them
     * is up at a time.
     */
    private EmojiLayout comment_emoji_layout;

    /**
     * Read once in onCreate and used by every request, the report screen extra and the share URLs.
     */
    private String videoId;

    /**
     * Empty means a plain comment on the video; onItemClick sets it to another user's id to make
     * the next post a reply, and a successful submit resets it to empty.
     */
    private String toUserId = "";

    /**
     * One-based page number sent to getCommentData: raised when scrolling stops at the bottom,
     * lowered again when a later page is empty or fails, and set back to 1 after a comment is
     * posted.
     */
    private int pageIndex = 1;

    /**
     * List row p maps to mCommentList.get(p - 1), because position 0 of the ListView is the
     * HeadView header.
     */
    private List<VideoChatDTOs> mCommentList = new ArrayList<VideoChatDTOs>();
    // headview
    private HeadView headView;

    /**
     * Written by onScroll on every scroll callback and read by onScrollStateChanged to decide
     * whether to load the next page.
     */
    private boolean isBottom = false;

    /**
     * Null until the detail request succeeds; share() dereferences it, so the share button is
     * ignored while it is null, and onPause posts whatever it holds, null included.
     */
    private VideoInfo mVideoInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views must exist before listeners are set, and listeners before data is requested,
        // because the request callbacks write into headView and the adapter.
        super.onCreate(savedInstanceState);

        // Taken from the intent only here; onNewIntent restarts the activity instead of re-reading
        // it.
        videoId = getIntent().getStringExtra(VIDEO_ID);

        initView();
        initEvent();
        initData();
    }

    private void initView()
    {
        // The window format is set before setContentView so it applies to the window the layout is
        // placed in.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.video_detail_layout);

        back = findViewById(R.id.video_detail_back);
        share = findViewById(R.id.video_detail_layout_share);
        report = findViewById(R.id.video_detail_layout_report);

        headView = new HeadView(this);
        commentLv = (HideIMEListView) findViewById(R.id.video_detail_layout_comment_list);
        // The header is added before setAdapter, which older Android list views require for
        // addHeaderView to work.
        commentLv.addHeaderView(headView);

        comment_edit = (EditText) findViewById(R.id.video_detail_layout_comment_edit);
        comment_emoji_btn = (ImageView) findViewById(R.id.video_detail_layout_comment_emoji_btn);
        comment_submit = (TextView) findViewById(R.id.video_detail_layout_comment_submit);
        comment_emoji_layout = (EmojiLayout) findViewById(R.id.video_detail_layout_emoji_layout);
        // The loading overlay field is declared further down the class but assigned here with the
        // other views.
        video_detail_layout_loading = (LinearLayout) findViewById(R.id.video_detail_layout_loading);

        commentAdapter = new CommentAdapter(VideoDetailActivity.this,
                mCommentList);
        commentLv.setAdapter(commentAdapter);
    }

    private void initEvent()
    {
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        report.setOnClickListener(this);

        commentLv.setOnScrollListener(this);
        commentLv.setOnItemClickListener(this);
        commentLv.setOnInterceptTouchEventListener(this);

        comment_edit.setOnClickListener(this);
        comment_emoji_btn.setOnClickListener(this);
        comment_submit.setOnClickListener(this);

        // The picker reports either a DELETE marker or the name of a public static String field on
        // EmojiUtils; the name is resolved by reflection, its value turned into styled text by
        // getSmiledText and appended at the end of the box.
        comment_emoji_layout
                .setInteractionListener(new EmojiLayout.InteractionListener() {

                    @Override
                    public void onClick(String input)
                    {
                        try {
                            if (input != "DELETE") {
                                Class<?> clz = Class.forName("com.elnovik.xiugr.utils.EmojiUtils");
                                Field field = clz.getField(input);
                                comment_edit.append(EmojiUtils.getSmiledText(
                                        VideoDetailActivity.this, (String)field.get(null), comment_edit));
                            } else {
                                // Delete works backwards from the cursor: if the text before it
                                // holds a "[" and the piece from that bracket to the cursor is a
                                // known emoji key, the whole key goes; otherwise one character
                                // goes. For "ab[xy]" with the cursor at 6, i is 2 and cs is
                                // "[xy]", so chars 2..5 are removed if EmojiUtils knows that key,
                                // else only char 5.
                                if (!TextUtils.isEmpty(comment_edit.getText())) {
                                    int selectionStart = comment_edit
                                            .getSelectionStart();
                                    // With the cursor at 0 there is nothing before it to delete,
                                    // and this also keeps selectionStart - 1 from going negative.
                                    if (selectionStart > 0) {
                                        String tempStr = comment_edit.getText()
                                                .toString()
                                                .substring(0, selectionStart);
                                        int i = tempStr.lastIndexOf("[");
                                        if (i != -1) {
                                            CharSequence cs = tempStr
                                                    .substring(i,
                                                            selectionStart);
                                            if (EmojiUtils.containsKey(cs
                                                    .toString()))
                                                comment_edit
                                                        .getEditableText()
                                                        .delete(i,
                                                                selectionStart);
                                            else
                                                comment_edit
                                                        .getEditableText()
                                                        .delete(selectionStart - 1,
                                                                selectionStart);
                                        } else {
                                            comment_edit
                                                    .getEditableText()
                                                    .delete(selectionStart - 1,
                                                            selectionStart);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the branch above, such as a name with no matching
                            // field, wipes the whole comment box rather than leaving partial text.
                            comment_edit.setText("");
                        }
                    }
                });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Bug-report and analytics hooks are paired with the matching calls in onPause, and the
        // page name must match on both sides.
        Bugtags.onResume(this);
        MobclickAgent.onPageStart("VideoDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPageEnd("VideoDetailActivity");
        MobclickAgent.onPause(this);

        // Posted on every pause, including when this screen opens the login, report or like-list
        // screens, so subscribers get the latest like state or null if the detail never loaded.
        VideoNiceEvent videoNiceEvent = new VideoNiceEvent();
        videoNiceEvent.setVideoInfo(mVideoInfo);
        EventBus.getDefault().post(videoNiceEvent);
    }

    private void initData()
    {
        // The three requests run concurrently; each callback touches separate views, so their
        // completion order does not matter.
        getVideoData();
        getVideoLikeUsers();
        getCommentData();

    }

    private void getVideoData()
    {
        UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
        userVideoResourceService.getVideoDetail(videoId,
                new BaseServiceCallBack<VideoInfo>() {

                    @Override
                    public void onSuccess(VideoInfo videoInfo)
                    {
                        // Keeping the result here is what enables sharing and what onPause
                        // publishes.
                        mVideoInfo = videoInfo;

                        refreshView();
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage,
                            String detailMessage)
                    {
                        // A not-logged-in code opens the login screen on top of this one; any
                        // other code only shows the server's message.
                        if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                            Intent intent = new Intent();
                            intent.setClass(VideoDetailActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        } else {
                            DialogUtil.showToast(VideoDetailActivity.this,
                                    showMessage);
                        }
                    }
                });
    }

    private void refreshView()
    {
        // Guard for a successful callback that carried no body; without detail data the header
        // keeps its empty layout.
        if (mVideoInfo != null) {
            headView.setData(mVideoInfo);
        }
    }

    private void getCommentData()
    {
        VideoChatResourceService videoChatResourceService = new VideoChatResourceService();
        // 第一个参数是用来存放请求参数的HashMap
        Map<String, String> params = new HashMap<String, String>();
        params.put("videoId", videoId);
        params.put("pageIndex", String.valueOf(pageIndex));
        // Page size is fixed at 20, which matches the like-user request below.
        params.put("pageSize", "20");
        videoChatResourceService.getChatComments(params,
                new BaseServiceCallBack<ChatCommentsResult>() {

                    @Override
                    public void onSuccess(ChatCommentsResult object)
                    {
                        // Anything thrown while merging a page is only logged, leaving the list
                        // and pageIndex as they were.
                        try {
                            List<VideoChatDTOs> infos = object
                                    .getVideoChatDTOs();
                            if (infos != null) {
                                // The first page replaces the list contents; a later page is
                                // added after what is already shown.
                                if (pageIndex == 1) {
                                    mCommentList.clear();
                                }
                                mCommentList.addAll(object
                                        .getVideoChatDTOs());
                            }
                            // A later page that brings nothing steps pageIndex back, so scrolling
                            // past the last comment asks for the same page again.
                            if ((infos == null || infos.isEmpty()) && pageIndex > 1) {
                                pageIndex--;
                            }
                            commentAdapter.notifyDataSetChanged();

                            // The empty-comments placeholder in the header is recomputed from the
                            // merged list after every successful page.
                            headView.setCommentEmpty(mCommentList.size() == 0);

                        } catch (Exception e) {
                            LogUtil.e("", e);
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage,
                            String detailMessage)
                    {
                        // A failed page steps back so the next bottom scroll retries it, but never
                        // below 1: a failure on page 3 leaves 2, a failure on page 1 leaves 1.
                        pageIndex = Math.max(1, pageIndex - 1);
                        if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                            Intent intent = new Intent();
                            intent.setClass(VideoDetailActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        } else {
                            DialogUtil.showToast(VideoDetailActivity.this,
                                    showMessage);
                        }
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The current instance is closed and a fresh one started with the new intent, so a
        // different video id goes through onCreate again.
        finish();
        startActivity(intent);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
        case R.id.video_detail_back:
            finish();
            break;
        case R.id.video_detail_layout_report:
            // Playback is stopped and the player detached before leaving for the report screen.
            headView.rmVideoView();
            Intent intent = new Intent(VideoDetailActivity.this,
                    ReportOtherActivity.class);
            intent.putExtra("resourceId", videoId);
            intent.putExtra("bugType", "5");
            startActivity(intent);
            break;
        // Report type sent with the video id is the fixed value "5".
        case R.id.video_detail_layout_share:
            // The share content needs the video's cover, so sharing waits for the detail request.
            if (mVideoInfo != null) {
                share();
            }
            break;
        case R.id.video_detail_layout_comment_edit:
            // Opening the keyboard hides the emoji panel, and the emoji button below does the
            // reverse.
            AndroidUtil.showSoftInput(VideoDetailActivity.this, comment_edit);
            comment_emoji_layout.setVisibility(View.GONE);
            break;
        case R.id.video_detail_layout_comment_emoji_btn:
            AndroidUtil.hideSoftInput(VideoDetailActivity.this, comment_edit);
            comment_emoji_layout.setVisibility(View.VISIBLE);
            break;
        case R.id.video_detail_layout_comment_submit:
            // Text that is only whitespace is rejected, but the text actually sent by
            // submitComment is the untrimmed content.
            if (comment_edit.getText().toString().trim().equals("")) {
                DialogUtil.showToast(VideoDetailActivity.this,
                        R.string.comment_cannot_empty);
                return;
            }
            AndroidUtil.hideSoftInput(VideoDetailActivity.this, null);
            comment_emoji_layout.setVisibility(View.GONE);
            // The overlay is shown for the duration of the request and both submitComment
            // callbacks hide it again.
            video_detail_layout_loading.setVisibility(View.VISIBLE);
            // 提交期间拦截加载层上的触摸
            video_detail_layout_loading.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Returning true consumes every touch on the overlay, so the views beneath it
                    // get none while the comment is being posted.
                    return true;
                }
            });
            submitComment();
            break;
        }
    }

    private void share()
    {
        // The controller is looked up by descriptor and reconfigured from scratch on each share,
        // with handlers and content set again every time.
        UMSocialService mController = UMServiceFactory
                .getUMSocialService("com.umeng.share");

        // Default text for platforms without their own content: two string resources followed by
        // the share URL plus the video id.
        mController.setShareContent(getResources().getString(
                R.string.app_introduce_content2)
                + getResources().getString(R.string.app_introduce_content1)
                + Contact.ShareVideoURL + videoId);
        mController.setShareMedia(new UMImage(VideoDetailActivity.this,
                Contact.ShareVideoURL + videoId));

        // These platforms are removed from the share panel; the handlers added below supply the
        // ones that remain.
        mController.getConfig().removePlatform(SHARE_MEDIA.SINA,
                SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);

        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();

        // 添加email
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();

        // 参数1为当前Activity， 参数2为开发者在微信开放平台注册的APPID， 参数3为开发者在微信开放平台注册的APPSECRET.
        String appID = "YOUR_WECHAT_APP_ID";
        String appSecret = "YOUR_WECHAT_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(VideoDetailActivity.this,
                appID, appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(VideoDetailActivity.this,
                appID, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
                VideoDetailActivity.this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        // 添加QQ空间支持
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
                VideoDetailActivity.this, "YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

        // Each platform-specific content object below uses the same title, text, link (share URL
        // plus video id) and cover image, and setShareMedia registers them one after another on
        // the controller.
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(getResources().getString(
                R.string.app_introduce_content1));
        weixinContent.setTitle(getResources().getString(
                R.string.app_introduce_content2));
        weixinContent.setTargetUrl(Contact.ShareVideoURL + videoId);
        // Per-platform content uses the video's cover image; onClick shares only once mVideoInfo
        // has been loaded.
        weixinContent.setShareImage(new UMImage(VideoDetailActivity.this,
                mVideoInfo.getImageUrl()));
        mController.setShareMedia(weixinContent);

        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(getResources().getString(
                R.string.app_introduce_content1));
        circleMedia.setTitle(getResources().getString(
                R.string.app_introduce_content2));
        circleMedia.setTargetUrl(Contact.ShareVideoURL + videoId);
        circleMedia.setShareImage(new UMImage(VideoDetailActivity.this,
                mVideoInfo.getImageUrl()));
        mController.setShareMedia(circleMedia);

        // 设置QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(getResources().getString(
                R.string.app_introduce_content1));
        qqShareContent.setTitle(getResources().getString(
                R.string.app_introduce_content2));
        qqShareContent.setShareImage(new UMImage(VideoDetailActivity.this,
                mVideoInfo.getImageUrl()));
        qqShareContent.setTargetUrl(Contact.ShareVideoURL + videoId);
        mController.setShareMedia(qqShareContent);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(getResources().getString(
                R.string.app_introduce_content1));
        qzone.setTargetUrl(Contact.ShareVideoURL + videoId);
        qzone.setTitle(getResources().getString(R.string.app_introduce_content2));
        qzone.setShareImage(new UMImage(VideoDetailActivity.this,
                mVideoInfo.getImageUrl()));
        mController.setShareMedia(qzone);

        // The panel lets the user pick a platform; only a completion code of 200 reports the share
        // to the server, and every other code is ignored.
        mController.openShare(VideoDetailActivity.this,
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart()
                    {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                            SocializeEntity entity)
                    {
                        if (eCode == 200) {
                            updateShareCount();
                        }
                    }
                });
    }

    /**
     * Loading overlay for comment submission; assigned in initView even though it is declared
     * here.
     */
    private LinearLayout video_detail_layout_loading;

    private void getVideoLikeUsers()
    {
        UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
        // Requests page "1" of size "20" of users who liked the video; setNiceList replaces the
        // avatar row with that result.
        userVideoResourceService.getUserVideoLikeList(videoId, "1", "20",
                new BaseServiceCallBack<UserInfoListResult>() {

                    @Override
                    public void onSuccess(UserInfoListResult object)
                    {
                        headView.setNiceList(object.getUserInfoResults());
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage,
                            String detailMessage)
                    {
                        if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                            Intent intent = new Intent();
                            intent.setClass(VideoDetailActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        } else {
                            DialogUtil.showToast(VideoDetailActivity.this,
                                    showMessage);
                        }
                    }
                });
    }

    /**
     * Reports one completed share to the server; success is only logged, while failures follow the
     * same login-or-toast handling as the other requests.
     */
    private void updateShareCount()
    {
        try {
            UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
            userVideoResourceService.putVideoShare(videoId,
                    new BaseServiceCallBack<Object>() {

                        @Override
                        public void onSuccess(Object object)
                        {
                            LogUtil.i("成功投递分享到后台");

                        }

                        @Override
                        public void onFailed(int responseCode,
                                String showMessage, String detailMessage)
                        {
                            if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                                Intent intent = new Intent();
                                intent.setClass(VideoDetailActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                            } else {
                                DialogUtil.showToast(VideoDetailActivity.this,
                                        showMessage);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    // 发布评论
    private void submitComment()
    {
        // The poster id comes from saved preferences; toUserId empty means a top-level comment,
        // otherwise a reply to that user.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", PreferenceHelper.getUserId(this));
        params.put("videoId", videoId);
        params.put("toUserId", toUserId);
        params.put("descr", comment_edit.getText().toString());

        VideoChatResourceService videoChatResourceService = new VideoChatResourceService();
        videoChatResourceService.postAddChatComment(params,
                new BaseServiceCallBack<Object>() {

                    @Override
                    public void onSuccess(Object object)
                    {
                        try {
                            video_detail_layout_loading
                                    .setVisibility(View.GONE);
                            DialogUtil.showToast(VideoDetailActivity.this,
                                    R.string.comment_success);
                            AndroidUtil
                                    .hideSoftInput(VideoDetailActivity.this,
                                            null);
                            // After a successful post the reply target, text and hint are cleared,
                            // and reloading from page 1 clears and refills the list so it shows
                            // the server's current comments.
                            toUserId = "";
                            comment_edit.setText("");
                            comment_edit.setHint("");
                            pageIndex = 1;
                            getCommentData();
                        } catch (Exception e) {
                            LogUtil.e("", e);
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage,
                            String detailMessage)
                    {
                        // The overlay is removed on failure too, otherwise its touch listener
                        // would keep blocking the screen.
                        video_detail_layout_loading.setVisibility(View.GONE);
                        if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                            Intent intent = new Intent();
                            intent.setClass(VideoDetailActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                        } else {
                            DialogUtil.showToast(VideoDetailActivity.this,
                                    showMessage);
                        }
                    }
                });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // A new page is requested each time scrolling comes to rest while the last row is visible,
        // so with few comments a single stop at the bottom already asks for page 2.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && isBottom == true) {
            pageIndex++;
            getCommentData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount)
    {
        // totalItemCount includes the header: with first 18, visible 5 and total 23 the bottom is
        // reached; with no comments, 0 + 1 == 1 also counts as the bottom.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            isBottom = true;
        } else {
            isBottom = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // Position 0 is the header and is skipped; tapping your own comment does nothing, and any
        // other comment becomes the reply target shown in the hint.
        if (position > 0) {
            String userId = PreferenceHelper.getUserId(this);
            if (!mCommentList.get(position - 1).getUserId().equals(userId)) {
                toUserId = mCommentList.get(position - 1).getUserId();
                comment_edit.setHint("回复:"
                        + mCommentList.get(position - 1).getUserName());
                AndroidUtil.showSoftInput(VideoDetailActivity.this,
                        comment_edit);
            }
        }
    }

    @Override
    public void onInterceptTouchEvent()
    {
        // Called by HideIMEListView when it intercepts a touch on the list; it closes the keyboard
        // and emoji panel and drops focus from the input box.
        AndroidUtil.hideSoftInput(VideoDetailActivity.this, null);
        comment_emoji_layout.setVisibility(View.GONE);
        comment_edit.clearFocus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Touches are passed to the bug-report library before normal dispatch, and the return
        // value still comes from the default handling.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * List header holding the video part of the screen; the play, like and more-likes listeners
     * are attached only in setData, so the header does nothing until the detail has loaded, and it
     * keeps that VideoInfo to update counts in place.
     */
    private static class HeadView extends LinearLayout
    {
        public RoundedImageView avatar;
        public TextView nickname;
        public TextView date;
        public TextView play_count;
        public FrameLayout videoContainer;
        public MyVideoView videoView;
        public ProgressBar videoLoading;
        public VideoProgress videoSeekBar;
        public View accessoryView;
        public ImageView cover;
        public View play_btn;
        public TextView title;
        public ImageView nice;
        public TextView nice_label;
        public HListView nice_list;
        public View nice_more;
        public View comment_empty;

        private VideoInfo videoInfo;
        private UserAvatarHListAdapter userAvatarHListAdapter;

        public HeadView(Context context)
        {
            super(context);
            initView();
        }

        private void initView()
        {
            inflate(getContext(), R.layout.video_headview, this);

            avatar = (RoundedImageView) findViewById(R.id.video_headview_avatar);
            nickname = (TextView) findViewById(R.id.video_headview_nickname);
            date = (TextView) findViewById(R.id.video_headview_date);
            play_count = (TextView) findViewById(R.id.video_headview_play_count);

            videoContainer = (FrameLayout) findViewById(R.id.video_headview_video_container);
            // The player is created in code at 375x280 dp and stays out of the view tree until
            // playback starts; updateVideoClickCount adds it and rmVideoView takes it out.
            videoView = new MyVideoView(getContext());
            videoView.setLayoutParams(new FrameLayout.LayoutParams(
                    AndroidUtil.dp2px(getContext(), 375.0F),
                    AndroidUtil.dp2px(getContext(), 280.0F)));
            videoLoading = (ProgressBar) findViewById(R.id.video_headview_progressbar);
            videoSeekBar = (VideoProgress) findViewById(R.id.video_headview_seekbar);
            accessoryView = findViewById(R.id.video_headview_accessory);
            cover = (ImageView) findViewById(R.id.video_headview_cover);
            play_btn = findViewById(R.id.video_headview_play_btn);
            title = (TextView) findViewById(R.id.video_headview_title);
            nice = (ImageView) findViewById(R.id.video_headview_nice);
            nice_label = (TextView) findViewById(R.id.video_headview_nice_label);

            nice_list = (HListView) findViewById(R.id.video_headview_nice_list);
            userAvatarHListAdapter = new UserAvatarHListAdapter(getContext());
            nice_list.setAdapter(userAvatarHListAdapter);

            nice_more = findViewById(R.id.video_headview_nice_more);

            comment_empty = findViewById(R.id.video_headview_comment_empty);

        }

        /**
         * Stops playback, detaches the player only if it is attached, and swaps the video
         * container back for the cover and play button; it is called on completion and before
         * opening the report screen.
         */
        public void rmVideoView()
        {
            videoView.stopPlayback();
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            videoContainer.setVisibility(View.GONE);
            accessoryView.setVisibility(View.VISIBLE);
        }

        public void setData(final VideoInfo videoInfo)
        {
            this.videoInfo = videoInfo;
            ImageLoader.getInstance().displayImage(videoInfo.getPhotoUrl(),
                    avatar);
            nickname.setText(videoInfo.getUserName());
            TimeUtils.setTime3(date, videoInfo.getCreateTime());
            setPlayCount();
            // The path is set here, but playback starts only after the play click has been counted
            // by the server.
            videoView.setVideoPath(videoInfo.getVideoUrl());
            videoView
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp)
                        {
                            // The spinner shown at start is hidden once the media is prepared.
                            videoLoading.setVisibility(View.GONE);
                        }
                    });
            videoView
                    .setOnPlayingProgressUpdateListener(new MyVideoView.OnPlayingProgressUpdateListener() {
                        @Override
                        public void onPlayingProgressUpdate(float percent)
                        {
                            videoSeekBar.setPosition(percent);
                        }
                    });
            videoView
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp)
                        {
                            // When playback ends the header returns to the cover with the play
                            // button.
                            rmVideoView();

                        }
                    });

            ImageLoader.getInstance().displayImage(videoInfo.getImageUrl(),
                    cover);
            // Tapping play first reports a click; the player only appears if that request
            // succeeds.
            play_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    updateVideoClickCount();
                }
            });

            title.setText(videoInfo.getTitle());
            setZan();
            nice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The activated state mirrors isZan, so a second tap after liking shows a
                    // toast instead of sending another like.
                    if (nice.isActivated()) {
                        Toast.makeText(getContext(), "您已经赞过该视频了",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        clickLike();
                    }
                }
            });

            nice_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getContext(),
                            VideoNiceListActivity.class);
                    // Opens the full list of users who liked this video, passing the id under the
                    // "VIDEO_ID" key.
                    intent.putExtra("VIDEO_ID", videoInfo.getId());
                    getContext().startActivity(intent);
                }
            });
        }

        private void setPlayCount()
        {
            // The label is the click count followed by a fixed suffix, for example 12 gives
            // "12次播放".
            play_count
                    .setText(String.valueOf(videoInfo.getClickNum() + "次播放"));
        }

        private void setZan()
        {
            nice.setActivated(videoInfo.isZan());

            // A null or zero count shows the placeholder label; otherwise a prefix plus the count,
            // so 4 gives "赞 4".
            if (videoInfo.getZanNum() == null || videoInfo.getZanNum() == 0) {
                nice_label.setText("点第一个赞吧");
            } else {
                nice_label.setText("赞 " + videoInfo.getZanNum());
            }
        }

        private void updateVideoClickCount()
        {
            try {
                UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
                userVideoResourceService.putVideoClick(
                        videoInfo.getId(), new BaseServiceCallBack<Object>() {

                            @Override
                            public void onSuccess(Object object)
                            {
                                // The local count goes up by one only after the server accepts the
                                // click, and the play label is redrawn from it.
                                videoInfo.setClickNum(videoInfo.getClickNum() + 1);
                                setPlayCount();

                                accessoryView.setVisibility(View.GONE);
                                videoContainer.setVisibility(View.VISIBLE);
                                // The player is inserted at index 0 so it sits beneath the
                                // container's other children, then started with the spinner shown
                                // until onPrepared.
                                videoContainer.addView(videoView, 0);
                                videoLoading.setVisibility(View.VISIBLE);
                                videoView.start();
                            }

                            @Override
                            public void onFailed(int responseCode,
                                    String showMessage, String detailMessage)
                            {
                                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(),
                                            LoginActivity.class);
                                    getContext().startActivity(intent);
                                } else {
                                    DialogUtil.showToast(getContext(),
                                            showMessage);
                                }
                            }
                        });
            } catch (Exception e) {
                LogUtil.e("", e);
            }
        }

        private void clickLike()
        {
            try {
                String userId = PreferenceHelper.getUserId(getContext());
                UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
                userVideoResourceService.putVideoLike(userId,
                        videoInfo.getId(), new BaseServiceCallBack<Object>() {
                            @Override
                            public void onSuccess(Object object)
                            {
                                try {
                                    DialogUtil.showToast(getContext(),
                                            R.string.praise_success);
                                    // The like is applied locally after success: isZan becomes
                                    // true, the count rises by one, the heart and label are
                                    // redrawn, and the current user's avatar goes to the front of
                                    // the like row.
                                    videoInfo.setZan(true);
                                    videoInfo.setZanNum(videoInfo.getZanNum() + 1);
                                    setZan();

                                    UserInfo userInfo = new UserInfo();
                                    userInfo.setPhotoUrl(PreferenceHelper
                                            .getPhotoUrl(getContext()));
                                    userAvatarHListAdapter.insert(userInfo, 0);
                                } catch (Exception e) {
                                    LogUtil.e("", e);
                                }
                            }

                            @Override
                            public void onFailed(int responseCode,
                                    String showMessage, String detailMessage)
                            {
                                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(),
                                            LoginActivity.class);
                                    getContext().startActivity(intent);
                                } else {
                                    DialogUtil.showToast(getContext(),
                                            showMessage);
                                }
                            }
                        });

            } catch (Exception e) {
                LogUtil.e("", e);
            }
        }

        public void setNiceList(List<UserInfo> userInfoList)
        {
            // Replaces, not appends, the avatar row with the given users.
            userAvatarHListAdapter.clear();
            userAvatarHListAdapter.addAll(userInfoList);
        }

        public void setCommentEmpty(boolean isEmpty)
        {
            // Shown when the merged comment list is empty, hidden otherwise.
            if (isEmpty) {
                comment_empty.setVisibility(View.VISIBLE);
            } else {
                comment_empty.setVisibility(View.GONE);
            }
        }
    }
}
