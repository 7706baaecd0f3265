/*
 * Runs the broadcaster's side of a live room. It checks the launch extras, starts the local camera
 * stream through the RTC engine, joins the chat room, and keeps a heartbeat timer and an on-screen
 * duration clock running until onDestroy stops them. Chat events are parked in tList, and every
 * two seconds mHandler moves them into the adapter's mData on the main thread. Viewers'
 * connect-mic requests arrive as command codes and are listed in AnchorConnectMicPopupWindow. Once
 * the anchor accepts one, the viewer is shown in one of two audience video slots, and a timeout
 * withdraws the invitation if the viewer never confirms. refreshView switches the bottom area
 * between the plain layout, the tool bar and the comment, connect-mic and gift popups.
 */
package com.elnovik.live.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMMessage;
import com.elnovik.live.BaseEngineEventHandlerActivity;
import com.elnovik.live.adapter.LiveMessageAdapter;
import com.elnovik.xiugr.MyApplication;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.RechargeActivity;
import com.elnovik.xiugr.activity.ReportOtherActivity;
import com.elnovik.xiugr.base.TimeConstant;
import com.elnovik.xiugr.bean.LiveRoomInfo.LiveRoomInfoBean;
import com.elnovik.xiugr.easemob.DemoHXSDKHelper;
import com.elnovik.xiugr.easemob.SendMessageWithCode;
import com.elnovik.xiugr.event.CloseLiveAnchorActivityEvent;
import com.elnovik.xiugr.event.LiveReTimeRequest;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.InteractiveLiveService;
import com.elnovik.xiugr.service.LiveRoomInfoService;
import com.elnovik.xiugr.service.MicrophoneService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.views.AnchorConnectMicPopupWindow;
import com.elnovik.xiugr.views.CommentPopupWindow;
import com.elnovik.xiugr.views.ConnectMicVideoContainer;
import com.elnovik.xiugr.views.GiftSelectPopupWindow;
import com.elnovik.xiugr.views.MyRelativeLayout;
import com.elnovik.xiugr.views.UserDetailDialogNoExtraBtn;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Gets RTC engine callbacks through the base activity, and chat events, list taps and comment
 * submissions through the listed interfaces. The engine callbacks here that change views post that
 * work with runOnUiThread.
 */
public class LiveAnchorActivity extends BaseEngineEventHandlerActivity implements View.OnClickListener,
        EMEventListener, AdapterView.OnItemClickListener, CommentPopupWindow.IOnSubmitListener {

    /**
     * Five minutes in milliseconds. It is the heartbeat tick, and multiplied by 1000 it is also
     * the timer's total span: 300,000,000 ms gives 1000 ticks over about 83 hours.
     */
    public static final int HEART_BEAT_INTERVAL = 5 * 60 * 1000;

    /**
     * Starts at 1 for the anchor. The RTC join and offline callbacks move it up and down, and it
     * is passed to the end screen as audience_count.
     */
    private int currentNumberOfPeople = 1;
    /**
     * Advanced by one second on each mDurationHandler tick rather than read from a clock, and set
     * back to 0 by a LiveReTimeRequest event.
     */
    private long liveDuration = 0;// 单位ms
    /**
     * Used only by mDurationHandler, which runs its own loop apart from mHandler's
     * MESSAGE_WHAT_REFRESH loop.
     */
    public static final int MESSAGE_WHAT_LIVE_DURATION = 2002;

    private MyRelativeLayout rootView;
    private SurfaceView mSurfaceView;
    private RelativeLayout activity_live_anchor_tool_rl;// 页面底部总的布局
    private ConnectMicVideoContainer activity_live_anchor_audience1;
    private ConnectMicVideoContainer activity_live_anchor_audience2;
    private TextView activity_live_anchor_audience_count;
    private FrameLayout activity_live_anchor_video_fl;
    private RoundedImageView activity_live_anchor_avatar;
    private ImageView activity_live_anchor_bg;
    private TextView activity_live_anchor_time;
    private View activity_live_anchor_close;
    private LinearLayout activity_live_anchor_normal_ll;// 普通的布局（非调出弹窗时）：包括底部3个图标的布局，其余则在各自的 popupwindow 中
    private ImageView activity_live_anchor_comment;// 评论按钮
    private ImageView activity_live_anchor_misc;// 所有按钮：麦克风、聊天、设置
    private TextView activity_live_anchor_misc_count;// 麦克风未读
    private ImageView activity_live_anchor_tool;// 工具按钮
    public ListView activity_live_anchor_message_list;// 消息列表
    private ImageView activity_live_anchor_close_tool_layout;// 关闭tool view
    private CheckBox activity_live_anchor_toggle_camera;// 切换摄像头
    private CheckBox activity_live_anchor_toggle_voice;// 语音开关

    /**
     * Holds the reference fetched from MyApplication in initAgora, so it is null before that call.
     * The voice toggle listener checks for null, but the camera toggle listener calls it directly.
     */
    private RtcEngine rtcEngine;
    private CommentPopupWindow commentPopupWindow;
    private AnchorConnectMicPopupWindow anchorConnectMicPopupWindow;
    private GiftSelectPopupWindow giftSelectPopupWindow;

    /**
     * Intent extra keys for the launch arguments. onCreate requires all four to be present, or it
     * finishes at once.
     */
    public static final String CHATROOM_ID = "CHATROOM_ID";
    public static final String LIVE_ROOM_LOG_ID = "LIVE_ROOM_LOG_ID";
    public static final String VENDOR_KEY = "VENDOR_KEY";
    public static final String LIVE_ROOM_INFO_BEAN = "LIVE_ROOM_INFO_BEAN";

    /**
     * Values passed to refreshView. There is no 3, and each value decides which of the bottom
     * layout, message list, tool bar and popups are visible.
     */
    public static final int UI_STATUS_NORMAL = 1;// 普通的界面
    public static final int UI_STATUS_INPUT_TXT = 2;// 输入评论
    public static final int UI_STATUS_TOOL = 4;// 工具
    public static final int UI_STATUS_MISC = 5;// 麦克风、聊天、设置
    public static final int UI_STATUS_GIFT = 6;//  礼物列表

    private DisplayImageOptions imageOptions;

    /**
     * Messages the adapter shows. Only mHandler on the main thread adds to or trims this list, and
     * it keeps at most the newest 100.
     */
    private List<EMMessage> mData;
    private LiveMessageAdapter mAdapter;
    /**
     * Staging buffer that any thread may append to under its own lock. mHandler drains it into
     * mData on the main thread.
     */
    private List<EMMessage> tList;
    public static final int MESSAGE_REFRESH_INTERVAL = 2000;// 消息列表了新数据间隔
    public static final int MESSAGE_WHAT_REFRESH = 2001;// 刷新消息列表

    /**
     * Heartbeat timer created in initData and cancelled in onDestroy.
     */
    private TimeCount2 mTimeCount2;

    private String chatRoomId;
    private String liveRoomLogId;
    private String vendorKey;
    /**
     * Stays 0 if the stored user id is not a number. It is used as the RTC uid, the channel name,
     * the gift receiver id and the check for the anchor's own messages.
     */
    private int myId = 0;

    private LiveRoomInfoBean mLiveRoomInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration happens before the argument check, so even a rejected launch stays
        // registered until onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        try {
            mData = new ArrayList<>();
            tList = new ArrayList<>();
            imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
            EventBus.getDefault().register(this);
            chatRoomId = getIntent().getStringExtra(CHATROOM_ID);
            liveRoomLogId = getIntent().getStringExtra(LIVE_ROOM_LOG_ID);
            vendorKey = getIntent().getStringExtra(VENDOR_KEY);
            mLiveRoomInfoBean = (LiveRoomInfoBean) getIntent().getSerializableExtra(LIVE_ROOM_INFO_BEAN);
            LogUtil.e("chatRoomId:" + chatRoomId);
            LogUtil.e("liveRoomLogId:" + liveRoomLogId);
            LogUtil.e("vendorKey set:" + !TextUtils.isEmpty(vendorKey));
            // If any extra is missing, the activity shows a toast and finishes without starting
            // the engine, the chat room or the timers.
            if (TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(liveRoomLogId) || TextUtils.isEmpty(vendorKey) || mLiveRoomInfoBean == null) {
                DialogUtil.showToast(this, "传入参数错误");
                finish();
            } else {
                try {
                    // A non-numeric stored id is only logged, and myId keeps 0.
                    myId = Integer.parseInt(PreferenceHelper.getUserId(this));
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                // Order matters here. initView creates the views and popups that initEvent wires
                // up. mAdapter must exist before the refresh loop starts. initAgora must set
                // rtcEngine before initAgoraView and agoraJoinChannel use it.
                initView();
                initEvent();
                initData();
                initEasemob();
                // Starts the message refresh loop; mHandler then re-posts itself every
                // MESSAGE_REFRESH_INTERVAL ms.
                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_REFRESH, MESSAGE_REFRESH_INTERVAL);
                initAgora();
                initAgoraView();
                agoraJoinChannel();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Inflates the layout, loads the room background and the anchor's avatar with the shared image
     * options, binds every view field and builds the three popups. Any exception stops binding at
     * that point and is only logged.
     */
    private void initView() {
        try {
            setContentView(R.layout.activity_live_anchor);
            rootView = (MyRelativeLayout) findViewById(R.id.activity_live_anchor_root);
            // Fullscreen and layout-in-screen let the video and overlays cover the status bar
            // area.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            activity_live_anchor_video_fl = (FrameLayout) findViewById(R.id.activity_live_anchor_video_fl);
            activity_live_anchor_bg = (ImageView) findViewById(R.id.activity_live_anchor_bg);
            ImageLoader.getInstance().displayImage(mLiveRoomInfoBean.getBackgroundUrl(),
                    activity_live_anchor_bg, imageOptions);
            activity_live_anchor_avatar = (RoundedImageView) findViewById(R.id.activity_live_anchor_avatar);
            ImageLoader.getInstance().displayImage(mLiveRoomInfoBean.getUserInfo().getPhotoUrl(),
                    activity_live_anchor_avatar, imageOptions);
            activity_live_anchor_time = (TextView) findViewById(R.id.activity_live_anchor_time);
            activity_live_anchor_audience_count = (TextView) findViewById(R.id.activity_live_anchor_audience_count);
            activity_live_anchor_close = findViewById(R.id.activity_live_anchor_close);
            activity_live_anchor_normal_ll = (LinearLayout) findViewById(R.id.activity_live_anchor_normal_ll);
            activity_live_anchor_message_list = (ListView) findViewById(R.id.activity_live_anchor_message_list);
            // The adapter wraps mData itself, so later changes to mData show up after
            // notifyDataSetChanged.
            mAdapter = new LiveMessageAdapter(this, mData);
            activity_live_anchor_message_list.setAdapter(mAdapter);
            activity_live_anchor_tool_rl = (RelativeLayout) findViewById(R.id.activity_live_anchor_tool_rl);
            activity_live_anchor_close_tool_layout = (ImageView) findViewById(R.id.activity_live_anchor_close_tool_layout);
            activity_live_anchor_toggle_camera = (CheckBox) findViewById(R.id.activity_live_anchor_toggle_camera);
            activity_live_anchor_toggle_voice = (CheckBox) findViewById(R.id.activity_live_anchor_toggle_voice);
            activity_live_anchor_comment = (ImageView) findViewById(R.id.activity_live_anchor_comment);
            activity_live_anchor_misc = (ImageView) findViewById(R.id.activity_live_anchor_misc);
            activity_live_anchor_misc_count = (TextView) findViewById(R.id.activity_live_anchor_misc_count);
            activity_live_anchor_tool = (ImageView) findViewById(R.id.activity_live_anchor_tool);
            commentPopupWindow = new CommentPopupWindow(this);
            anchorConnectMicPopupWindow = new AnchorConnectMicPopupWindow(this);
            giftSelectPopupWindow = new GiftSelectPopupWindow(this);
            // Starts the once-per-second duration loop. The first message adds one second when it
            // is handled, so the clock first shows 00:00:01.
            mDurationHandler.sendEmptyMessage(MESSAGE_WHAT_LIVE_DURATION);
            activity_live_anchor_audience1 = (ConnectMicVideoContainer) findViewById(R.id.activity_live_anchor_audience1);
            activity_live_anchor_audience2 = (ConnectMicVideoContainer) findViewById(R.id.activity_live_anchor_audience2);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Wires the touch interceptor, click and check listeners, the popup dismiss and interaction
     * callbacks, and the two audience slot listeners. It depends on initView having set every
     * field it touches.
     */
    private void initEvent() {
        try {
            // When the tool bar is showing, a touch above its top edge closes it. Returning true
            // intercepts the gesture, so the view under that touch does not receive it.
            rootView.setOnInterceptTouchEvent(new MyRelativeLayout.OnInterceptTouchEventListener() {
                @Override
                public boolean onInterceptTouchEvent(MotionEvent ev) {
                    boolean isIntercept = false;
                    if (activity_live_anchor_tool_rl.getVisibility() == View.VISIBLE && isTouchOutsideSpecifiedView(activity_live_anchor_tool_rl, ev)) {
                        isIntercept = true;
                        refreshView(UI_STATUS_NORMAL);
                    }
                    return isIntercept;
                }
            });
            activity_live_anchor_avatar.setOnClickListener(this);
            activity_live_anchor_time.setOnClickListener(this);
            activity_live_anchor_audience_count.setOnClickListener(this);
            activity_live_anchor_close.setOnClickListener(this);
            activity_live_anchor_message_list.setOnItemClickListener(this);
            activity_live_anchor_close_tool_layout.setOnClickListener(this);
            // switchCamera runs on every change, checked or not, so each toggle flips between the
            // two cameras.
            activity_live_anchor_toggle_camera.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    rtcEngine.switchCamera();
                }
            });
            activity_live_anchor_toggle_voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked mutes both the anchor's microphone and every remote audio stream;
                    // unchecked restores both.
                    if (isChecked) {
                        if (rtcEngine != null) {
                            rtcEngine.muteLocalAudioStream(true);
                            rtcEngine.muteAllRemoteAudioStreams(true);
                        }
                    } else {
                        if (rtcEngine != null) {
                            rtcEngine.muteLocalAudioStream(false);
                            rtcEngine.muteAllRemoteAudioStreams(false);
                        }
                    }
                }
            });
            activity_live_anchor_comment.setOnClickListener(this);
            activity_live_anchor_misc.setOnClickListener(this);
            activity_live_anchor_tool.setOnClickListener(this);
            commentPopupWindow.setOnSubmitListener(this);
            // Every popup dismissal returns the screen to the normal layout, so the bottom buttons
            // and the list reappear however the popup was closed.
            commentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    refreshView(UI_STATUS_NORMAL);
                }
            });
            anchorConnectMicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    refreshView(UI_STATUS_NORMAL);
                }
            });
            // Taps in the connect-mic popup go to onConnectMicItemClick, which decides between
            // closing and opening a link.
            anchorConnectMicPopupWindow.setmOnAnchorConnectMicPopupWindowItemClickListener(new AnchorConnectMicPopupWindow.OnAnchorConnectMicPopupWindowItemClickListener() {
                @Override
                public void onItemClick(int position, AnchorConnectMicPopupWindow.TUserBean tUserBean) {
                    onConnectMicItemClick(position, tUserBean);
                }
            });
            giftSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    refreshView(UI_STATUS_NORMAL);
                }
            });
            // Recharge opens the recharge screen; send passes the chosen amount to sendDiamond.
            giftSelectPopupWindow.setInteractionListener(new GiftSelectPopupWindow.InteractionListener() {
                @Override
                public void onClickCharge() {
                    Intent intent = new Intent(LiveAnchorActivity.this, RechargeActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onClickSend(int money) {
                    // An amount of zero or less is ignored, and nothing is sent.
                    if (money > 0) {
                        sendDiamond(money);
                    }
                }
            });
            // Closing a slot asks for confirmation before ending that link. The detail view finds
            // the user by id in the popup's list, and a failed lookup throws inside the try and is
            // only logged.
            activity_live_anchor_audience1.setOnCloseListener(new ConnectMicVideoContainer.OnCloseListener() {
                @Override
                public void onClose(final int userId) {
                    promptCloseConnectMic("" + userId);
                }

                @Override
                public void onShowDetail(final int userId) {
                    try {
                        AnchorConnectMicPopupWindow.TUserBean tUserBean = anchorConnectMicPopupWindow.mData.get(anchorConnectMicPopupWindow.findPosition("" + userId));
                        UserDetailDialogNoExtraBtn detailDialog = new UserDetailDialogNoExtraBtn.Builder(LiveAnchorActivity.this).setAvatar(tUserBean.photoUrl).setNickName(tUserBean.nickName).setOtherInfo(tUserBean.age, tUserBean.sex, String.valueOf(tUserBean.vipLevel), tUserBean.isVerified).setSignature(tUserBean.signature).build();
                        detailDialog.show();
                    } catch (Exception e) {
                        LogUtil.e("", e);
                    }
                }
            });
            // Same handling as the first slot, so either slot can end a link or show its user.
            activity_live_anchor_audience2.setOnCloseListener(new ConnectMicVideoContainer.OnCloseListener() {
                @Override
                public void onClose(final int userId) {
                    promptCloseConnectMic("" + userId);
                }

                @Override
                public void onShowDetail(final int userId) {
                    try {
                        AnchorConnectMicPopupWindow.TUserBean tUserBean = anchorConnectMicPopupWindow.mData.get(anchorConnectMicPopupWindow.findPosition("" + userId));
                        UserDetailDialogNoExtraBtn detailDialog = new UserDetailDialogNoExtraBtn.Builder(LiveAnchorActivity.this).setAvatar(tUserBean.photoUrl).setNickName(tUserBean.nickName).setOtherInfo(tUserBean.age, tUserBean.sex, String.valueOf(tUserBean.vipLevel), tUserBean.isVerified).setSignature(tUserBean.signature).build();
                        detailDialog.show();
                    } catch (Exception e) {
                        LogUtil.e("", e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * A viewer who is already linked gets a close prompt. Otherwise a new link is offered only
     * while fewer than two are connected, which matches the two audience slots. For example, with
     * two linked, a third tap only shows a toast.
     */
    private void onConnectMicItemClick(int position, final AnchorConnectMicPopupWindow.TUserBean tUserBean) {
        if (tUserBean.checked) {// 如果已经被选中，则提示是否关闭
            promptCloseConnectMic(tUserBean.userId);
        } else if (anchorConnectMicPopupWindow.getConnectedMicCount() < 2) {
            DialogUtil.showDialog(LiveAnchorActivity.this, -1, "提示",
                    "确认连麦", "确认", "取消", new DialogUtil.DialogCallback() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }

                        @Override
                        public void onOk(DialogInterface dialog) {
                            try {
                                // On confirm, the user is placed in a slot and announced to the
                                // room with code 2003.
                                startConnectMic(tUserBean.userId, tUserBean.photoUrl, tUserBean.nickName);
                                if (mLiveRoomInfoBean != null) {
                                    SendMessageWithCode.sendChatRoomCode2003(LiveAnchorActivity.this,
                                            mLiveRoomInfoBean.getChatRoomId(), tUserBean.userId, tUserBean.photoUrl,
                                            tUserBean.nickName);
                                }
                                // The timeout message uses the viewer's numeric id as what, so
                                // each viewer has an independent timeout that the 2006 case can
                                // cancel by id. A non-numeric id throws here and is only logged.
                                Message msg = mConnectMicFailHandler.obtainMessage(Integer.parseInt(tUserBean.userId));
                                mConnectMicFailHandler.sendMessageDelayed(msg, TimeConstant.MilliseondsInOneMinute);
                            } catch (Exception e) {
                                LogUtil.e("", e);
                            }
                        }

                        @Override
                        public void onItemSelect(DialogInterface dialog, int index) {
                        }
                    });
        } else {
            DialogUtil.showToast(LiveAnchorActivity.this, "最多支持两人连麦");
        }
    }

    /**
     * Fires when a viewer has not confirmed within the delay. It sends 2004 to the room only if
     * that viewer is still in the popup's list, so a viewer already removed is skipped.
     */
    private Handler mConnectMicFailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 未能建立连麦，可连麦名单中自动移除该连麦用户
            String audienceId = String.valueOf(msg.what);
            if (anchorConnectMicPopupWindow.findPosition(audienceId) > -1) {
                SendMessageWithCode.sendChatRoomCode2004(LiveAnchorActivity.this, chatRoomId, audienceId);
            }
        }
    };

    /**
     * Shared by popup taps and both slot close buttons; only the OK button acts, calling
     * iCloseConnectMic.
     */
    private void promptCloseConnectMic(final String userId) {
        DialogUtil.showDialog(LiveAnchorActivity.this, -1, "提示",
                "取消连麦", "确认", "取消", new DialogUtil.DialogCallback() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }

                    @Override
                    public void onOk(DialogInterface dialog) {
                        iCloseConnectMic(userId);
                    }

                    @Override
                    public void onItemSelect(DialogInterface dialog, int index) {
                    }
                });
    }

    /**
     * Clears the local slot, announces 2004 to the room and reports status 3 to the server. The
     * connect-mic id is looked up first, because stopConnectMic removes the user from the popup's
     * list right away when called on the UI thread.
     */
    private void iCloseConnectMic(String userId) {
        final String connectMicId = anchorConnectMicPopupWindow.getConnectMicIdByUserId(userId);
        stopConnectMic(userId);
        if (mLiveRoomInfoBean != null) {
            SendMessageWithCode.sendChatRoomCode2004(LiveAnchorActivity.this,
                    mLiveRoomInfoBean.getChatRoomId(), userId);
        }
        // The result of the status update is ignored in both callbacks, so a failed report leaves
        // the local state already cleared.
        new MicrophoneService().putMicrophoneInfo(connectMicId, 3,
                new BaseServiceCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    }
                });
    }

    /**
     * Starts the heartbeat timer with a five-minute tick over a span 1000 ticks long.
     */
    private void initData() {
        mTimeCount2 = new TimeCount2(HEART_BEAT_INTERVAL * 1000L, HEART_BEAT_INTERVAL);
        mTimeCount2.start();
    }

    /**
     * Creates the engine in MyApplication with vendorKey, fetches it, registers this activity to
     * receive its events, unmutes every stream and starts the local preview.
     */
    private void initAgora() {
        ((MyApplication) getApplication()).setRtcEngine(vendorKey);
        rtcEngine = ((MyApplication) getApplication()).getRtcEngine();
        ((MyApplication) getApplication()).setEngineEventHandlerActivity(this);
        ((MyApplication) getApplication()).renewVendorKey(vendorKey);
        // Video must be enabled before the preview and the local canvas can show camera frames.
        rtcEngine.enableVideo();// 开启视频
        if (rtcEngine != null) {// 打开所有的声音
            rtcEngine.muteLocalAudioStream(false);
            rtcEngine.muteLocalVideoStream(false);
            rtcEngine.muteAllRemoteAudioStreams(false);
            rtcEngine.muteAllRemoteVideoStreams(false);
        }

        // The preview lets the anchor see the camera before the channel join completes.
        rtcEngine.startPreview();
    }

    /**
     * Adds the engine's render view at child index 0, so it sits behind the other children of the
     * video frame, and binds it as the local video canvas.
     */
    private void initAgoraView() {
        try {
            mSurfaceView = RtcEngine.CreateRendererView(getApplicationContext());
            activity_live_anchor_video_fl.addView(mSurfaceView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            int successCode = rtcEngine.setupLocalVideo(new VideoCanvas(mSurfaceView));
            LogUtil.e("添加远程的mSurfaceView,successCode:" + successCode);
            // A negative result gets exactly one retry after 500 ms, and the retry's result is not
            // checked.
            if (successCode < 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rtcEngine.setupLocalVideo(new VideoCanvas(mSurfaceView));
                    }
                }, 500);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Joins the chat room asynchronously, then sends the 1001 room message. The same message is
     * queued into the local list, so the anchor sees it on the next refresh.
     */
    private void initEasemob() {
        emJoinChatRoom();
        refreshMessageListView(SendMessageWithCode.sendChatRoomCode1001(this, chatRoomId));
    }

    /**
     * Posts a gift of count gold with this anchor's own id as the receiver and the room log id as
     * the room. On success it sends and queues a 1003 room message carrying the count; on failure
     * it shows the server's message.
     */
    private void sendDiamond(final int count) {
        LogUtil.e("送钻石:" + count);
        Map<String, String> map = new HashMap<>();
        map.put("receiveUserId", String.valueOf(myId));
        map.put("goldNum", String.valueOf(count));
        map.put("liveRoomId", liveRoomLogId);
        new InteractiveLiveService().postInteractiveLiveSendGift(map, new BaseServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                LogUtil.e("送钻石,onSuccess");
                refreshMessageListView(SendMessageWithCode.sendChatRoomCode1003(LiveAnchorActivity.this, chatRoomId, count));
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                DialogUtil.showToast(LiveAnchorActivity.this, showMessage);
            }
        });
    }

    /**
     * Keeps the screen on while the activity is visible; onStop clears the flag.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Unmutes all streams, registers for chat events and pushes this activity onto the chat
     * helper's stack. It mirrors onPause step for step.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        MobclickAgent.onPageStart("livingPage");// 统计页面
        MobclickAgent.onResume(this);
        try {
            if (rtcEngine != null) {// 打开所有的声音
                rtcEngine.muteLocalAudioStream(false);
                rtcEngine.muteLocalVideoStream(false);
                rtcEngine.muteAllRemoteAudioStreams(false);
                rtcEngine.muteAllRemoteVideoStreams(false);
            }
            // Chat events reach onEvent only between onResume and onPause, because onPause
            // unregisters this listener.
            EMChatManager.getInstance().registerEventListener(this,
                    new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                            EMNotifierEvent.Event.EventOfflineMessage,
                            EMNotifierEvent.Event.EventDeliveryAck,
                            EMNotifierEvent.Event.EventNewCMDMessage,
                            EMNotifierEvent.Event.EventReadAck});
            DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
            sdkHelper.pushActivity(this);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Mutes the anchor's audio and video and every remote stream, unregisters the chat listener
     * and pops this activity from the helper.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPageEnd("livingPage");
        MobclickAgent.onPause(this);
        try {
            if (rtcEngine != null) {// 关闭所有的声音
                rtcEngine.muteLocalAudioStream(true);
                rtcEngine.muteLocalVideoStream(true);
                rtcEngine.muteAllRemoteAudioStreams(true);
                rtcEngine.muteAllRemoteVideoStreams(true);
            }
            EMChatManager.getInstance().unregisterEventListener(this);
            DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
            sdkHelper.popActivity(this);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Does not call super, so back does not finish this activity. It opens the end screen with the
     * anchor's name, avatar, audience count and elapsed milliseconds, and the activity finishes
     * later when a CloseLiveAnchorActivityEvent arrives.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(LiveAnchorActivity.this, LiveEndActivity.class);
            intent.putExtra("isAnchor", true);
            // Name and avatar are sent only when user info exists, so the end screen may get only
            // the counts.
            if (mLiveRoomInfoBean.getUserInfo() != null) {
                intent.putExtra("nick_name", mLiveRoomInfoBean.getUserInfo().getNickName());
                intent.putExtra("avatar_url", mLiveRoomInfoBean.getUserInfo().getPhotoUrl());
            }
            intent.putExtra("audience_count", currentNumberOfPeople);
            intent.putExtra("live_duration", liveDuration);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Tears down in order: event bus, both handler loops, the heartbeat, the RTC channel, then the
     * chat room. It ends with a room-info request whose callback is null. Everything sits in one
     * try, so an exception skips the steps after it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            mDurationHandler.removeMessages(MESSAGE_WHAT_LIVE_DURATION);
            mHandler.removeMessages(MESSAGE_WHAT_REFRESH);
            mTimeCount2.cancel();
            // Thread.run() executes leaveChannel on the calling main thread, so the channel is
            // left before the chat room.
            agoraLeaveChannel();
            emLeaveChatRoom();
            new LiveRoomInfoService().getLiveRoomInfo(String.valueOf(myId),
                    liveRoomLogId, null);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * The avatar, timer and audience count each open the anchor's own profile from stored
     * preferences. The other buttons switch the UI state, and the close button takes the same path
     * as back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_live_anchor_avatar:
            case R.id.activity_live_anchor_time:
            case R.id.activity_live_anchor_audience_count:
                try {
                    UserDetailDialogNoExtraBtn detailDialog = new UserDetailDialogNoExtraBtn.Builder(LiveAnchorActivity.this).setAvatar(PreferenceHelper.getPhotoUrl(LiveAnchorActivity.this)).setNickName(PreferenceHelper.getNickname(LiveAnchorActivity.this))
                            .setOtherInfo(PreferenceHelper.getAge(LiveAnchorActivity.this), PreferenceHelper.getSex(LiveAnchorActivity.this),
                                    PreferenceHelper.getViplevel(LiveAnchorActivity.this), PreferenceHelper.getIsVerified(LiveAnchorActivity.this)).setSignature(PreferenceHelper.getSignature(LiveAnchorActivity.this)).build();
                    detailDialog.show();
                } catch (Exception e) {
                    LogUtil.d("", e);
                }
                break;
            case R.id.activity_live_anchor_close:
                onBackPressed();
                break;
            case R.id.activity_live_anchor_close_tool_layout:
                refreshView(UI_STATUS_NORMAL);
                break;
            case R.id.activity_live_anchor_comment:
                MobclickAgent.onEvent(this, "liveCommentBtn");// 直播间评论按钮抽样统计
                refreshView(UI_STATUS_INPUT_TXT);
                break;
            case R.id.activity_live_anchor_tool:
                MobclickAgent.onEvent(this, "liveToolBtn");// 直播间工具按钮抽样统计
                refreshView(UI_STATUS_TOOL);
                break;
            case R.id.activity_live_anchor_misc:
                // Opening the connect-mic popup clears its unread request count and hides the
                // badge that dealCMDMessage shows.
                anchorConnectMicPopupWindow.clearReceivedConnectMicRequest();
                activity_live_anchor_misc_count.setVisibility(View.INVISIBLE);
                MobclickAgent.onEvent(this, "liveMicroBtn");// 直播间麦克风抽样统计
                refreshView(UI_STATUS_MISC);
                break;
            default:
                break;
        }

    }

    /**
     * Sends the comment as a code-0 room message, queues the same message locally and returns to
     * the normal layout.
     */
    @Override
    public void onSubmit(String content) {
        refreshMessageListView(SendMessageWithCode.sendChatRoomCode0(this, chatRoomId, content));
        refreshView(UI_STATUS_NORMAL);
    }

    /**
     * Each status sets visibility on the bottom layout, message list and tool bar and shows or
     * hides the matching popup. The normal state dismisses the comment and gift popups and shows
     * all three buttons again, while the other states leave unrelated views as they were.
     */
    private void refreshView(int status) {
        switch (status) {
            case UI_STATUS_NORMAL:
                activity_live_anchor_normal_ll.setVisibility(View.VISIBLE);
                activity_live_anchor_message_list.setVisibility(View.VISIBLE);
                activity_live_anchor_tool_rl.setVisibility(View.GONE);
                commentPopupWindow.dismissPopWin();
                giftSelectPopupWindow.dismissPopWin();
                activity_live_anchor_comment.setVisibility(View.VISIBLE);
                activity_live_anchor_tool.setVisibility(View.VISIBLE);
                activity_live_anchor_misc.setVisibility(View.VISIBLE);
                break;
            // The connect-mic popup covers the bottom area, so the layout, list and tool bar are
            // all hidden.
            case UI_STATUS_MISC:
                activity_live_anchor_normal_ll.setVisibility(View.GONE);
                activity_live_anchor_message_list.setVisibility(View.GONE);
                activity_live_anchor_tool_rl.setVisibility(View.GONE);
                anchorConnectMicPopupWindow.showPopWin(this);
                LogUtil.e("anchorConnectMicPopupWindow.mData.size():" + anchorConnectMicPopupWindow.mData.size());
                break;
            case UI_STATUS_TOOL:
                activity_live_anchor_normal_ll.setVisibility(View.VISIBLE);
                activity_live_anchor_message_list.setVisibility(View.GONE);
                activity_live_anchor_tool_rl.setVisibility(View.VISIBLE);
                break;
            // Only the three buttons are hidden, and the message list stays visible behind the
            // comment input.
            case UI_STATUS_INPUT_TXT:
                activity_live_anchor_comment.setVisibility(View.GONE);
                activity_live_anchor_tool.setVisibility(View.GONE);
                activity_live_anchor_misc.setVisibility(View.GONE);
                commentPopupWindow.showPopWin(this);
                break;
            case UI_STATUS_GIFT:
                activity_live_anchor_normal_ll.setVisibility(View.GONE);
                activity_live_anchor_message_list.setVisibility(View.GONE);
                activity_live_anchor_tool_rl.setVisibility(View.GONE);
                // A null stored gold amount is shown as 0.
                giftSelectPopupWindow.showPopWin(this, PreferenceHelper.getGoldnum(this) != null ? PreferenceHelper.getGoldnum(this) : 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 弹出详情
        // The message's user name is the sender's id. It decides whether the dialog is the
        // anchor's own profile or a viewer's profile with a report option.
        final String userId = mAdapter.getItem(position).getUserName();
        if (userId.equals(String.valueOf(myId))) {// 直播间主播
            try {
                // Profile fields come from the message's attributes, with defaults when one is
                // absent: empty strings, age 0, sex 1, VIP level 0 and verified flag 1.
                UserDetailDialogNoExtraBtn detailDialog = new UserDetailDialogNoExtraBtn.Builder(LiveAnchorActivity.this).setAvatar(mAdapter.getItem(position).getStringAttribute("photoUrl", ""))
                        .setNickName(mAdapter.getItem(position).getStringAttribute("nickName", ""))
                        .setOtherInfo(mAdapter.getItem(position).getIntAttribute("age", 0),
                                mAdapter.getItem(position).getIntAttribute("sex", 1),
                                String.valueOf(mAdapter.getItem(position).getIntAttribute("vipLevel", 0)),
                                mAdapter.getItem(position).getIntAttribute("isVerified", 1))
                        .setSignature(mAdapter.getItem(position).getStringAttribute("signature", "")).build();
                detailDialog.show();
            } catch (Exception e) {
                LogUtil.d("", e);
            }
        } else {// 普通用户
            try {
                // For other users, report opens ReportOtherActivity with type "4" and the sender
                // id as the resource.
                UserDetailDialogNoExtraBtn detailDialog = new UserDetailDialogNoExtraBtn.Builder(LiveAnchorActivity.this).enableReport(true).setAvatar(mAdapter.getItem(position).getStringAttribute("photoUrl", ""))
                        .setNickName(mAdapter.getItem(position).getStringAttribute("nickName", ""))
                        .setOtherInfo(mAdapter.getItem(position).getIntAttribute("age", 0),
                                mAdapter.getItem(position).getIntAttribute("sex", 1),
                                String.valueOf(mAdapter.getItem(position).getIntAttribute("vipLevel", 0)),
                                mAdapter.getItem(position).getIntAttribute("isVerified", 1))
                        .setSignature(mAdapter.getItem(position).getStringAttribute("signature", ""))
                        .setInteractionListener(new UserDetailDialogNoExtraBtn.InteractionListener() {
                            @Override
                            public void onClickReport() {
                                Intent intent = new Intent(LiveAnchorActivity.this, ReportOtherActivity.class);
                                intent.putExtra("bugType", "4");
                                intent.putExtra("resourceId", userId);
                                startActivity(intent);
                            }

                            @Override
                            public void onClickClose() {
                            }
                        })
                        .build();
                detailDialog.show();
            } catch (Exception e) {
                LogUtil.d("", e);
            }
        }
    }

    /**
     * Adds one second and re-posts itself with the same delay, so liveDuration counts handled
     * ticks. A main thread delayed by other work makes the clock lag behind wall time.
     */
    private Handler mDurationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT_LIVE_DURATION) {
                liveDuration += TimeConstant.MilliseondsInOneSecond;
                refreshDurationView();
                mDurationHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_LIVE_DURATION, TimeConstant.MilliseondsInOneSecond);
            }
        }
    };

    /**
     * Splits liveDuration into zero-padded hours, minutes and seconds. For example, 3,725,000 ms
     * gives 1 h, 2 min, 5 s and shows 01:02:05. Hours of 10 or more print unpadded, so 100 hours
     * shows as 100:00:00.
     */
    private void refreshDurationView() {
        try {
            long hour = liveDuration / (1000 * 60 * 60);
            long minute = (liveDuration % (1000 * 60 * 60)) / (1000 * 60);
            long second = (liveDuration % (1000 * 60)) / 1000;
            String h = "";
            if (hour < 10) {
                h = "0" + hour;
            } else {
                h += hour;
            }
            String m = "";
            if (minute < 10) {
                m = "0" + minute;
            } else {
                m += minute;
            }
            String s = "";
            if (second < 10) {
                s = "0" + second;
            } else {
                s += second;
            }
            String time = String.format("%s:%s:%s", h, m, s);
            activity_live_anchor_time.setText(time);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Re-posts itself before doing any work, so the two-second loop keeps going even if a later
     * step throws and is caught.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (msg.what == MESSAGE_WHAT_REFRESH) {
                    mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_REFRESH, MESSAGE_REFRESH_INTERVAL);
                    // Swapping under the tList lock means messages appended by other threads
                    // during the copy are neither lost nor added twice.
                    synchronized (tList) {
                        mData.addAll(tList);
                        tList.clear();
                    }
                    // Keeps the newest 100 messages. For example, with 103 entries, index 0 is
                    // removed three times.
                    if (mData.size() > 100) {
                        int size = mData.size() - 100;
                        for (int i = 0; i < size; i++) {
                            mData.remove(0);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Scrolls to the newest message after every refresh, even when nothing new
                    // arrived.
                    activity_live_anchor_message_list.setSelection(mAdapter.getCount() - 1);
                    // The connect-mic popup is refreshed on the same two-second cycle.
                    if (anchorConnectMicPopupWindow != null) {
                        anchorConnectMicPopupWindow.refreshList();
                    }
                }
            } catch (Exception e) {
                LogUtil.e("", e);
            }
        }
    };

    /**
     * Accepts only chat-room messages addressed to this room. Normal messages go to the list
     * buffer and command messages go to dealCMDMessage; other event types are ignored.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        try {
            LogUtil.e("LiveAnchorActivity 接收到环信消息  event.getEvent():" + event.getEvent());
            if (event.getData() instanceof EMMessage) {
                EMMessage message = (EMMessage) event.getData();
                if (message.getChatType() == EMMessage.ChatType.ChatRoom && message.getTo().equals(chatRoomId)) {
                    switch (event.getEvent()) {
                        case EventNewMessage:
                            refreshMessageListView(message);
                            break;
                        case EventNewCMDMessage:
                            dealCMDMessage(message);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Safe to call from chat callback threads because it only appends to the buffer, under its
     * lock. The list shows the message on the next refresh, up to 2 s later.
     */
    private void refreshMessageListView(final EMMessage message) {
        synchronized (tList) {
            tList.add(message);
        }
    }

    /**
     * Handles connect-mic command codes. Messages without a code attribute read as 0 and are
     * ignored. The popup's list and the badge views are changed through runOnUiThread, as the
     * main thread refreshes that list.
     */
    private void dealCMDMessage(final EMMessage message) {
        switch (message.getIntAttribute("code", 0)) {
            // A viewer asks to link: the viewer is added to the popup's list, and the badge shows
            // the unread request count whenever it is above zero.
            case 2001:// 观众请求连麦
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        anchorConnectMicPopupWindow.addUser(message);
                        if (anchorConnectMicPopupWindow.getReceivedConnectMicRequest() > 0) {
                            activity_live_anchor_misc_count.setVisibility(View.VISIBLE);
                            activity_live_anchor_misc_count.setText(""
                                    + anchorConnectMicPopupWindow.getReceivedConnectMicRequest());
                        }
                    }
                });
                break;
            // A viewer withdraws the request: the viewer is removed, and the badge is hidden once
            // no unread requests remain.
            case 2002:// 观众取消连麦
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        anchorConnectMicPopupWindow.removeUser(message);
                        if (anchorConnectMicPopupWindow.getReceivedConnectMicRequest() == 0) {
                            activity_live_anchor_misc_count.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                break;
            // The viewer ends an active link. The popup entry is removed and stopConnectMic clears
            // the slot; stopConnectMic also removes the user by id from the popup.
            case 2005:// 取消连麦
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        anchorConnectMicPopupWindow.removeUser(message);
                    }
                });
                try {
                    String userId = message.getFrom();
                    stopConnectMic(userId);
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                break;
            // The viewer confirms the link: the pending timeout for that id is cancelled, so
            // mConnectMicFailHandler will not send 2004, and the link is reported to the server.
            case 2006:// 连麦成功
                try {
                    int userId = Integer.parseInt(message.getFrom());
                    mConnectMicFailHandler.removeMessages(userId);// 连麦者连麦成功，取消超时处理
                    sendConnectMicToXiugr(message);// 同时发送到服务器，保存连麦状态
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports status 1 for this viewer's connect-mic id. The id is looked up inside runOnUiThread,
     * after the 2001 additions that were posted earlier. Both callback outcomes are ignored.
     */
    private void sendConnectMicToXiugr(final EMMessage message) {
        final String from = message.getFrom();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String connectMicId = anchorConnectMicPopupWindow.getConnectMicIdByUserId(from);
                new MicrophoneService().putMicrophoneInfo(connectMicId, 1,
                        new BaseServiceCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                            }

                            @Override
                            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                            }
                        });
            }
        });
    }

    /**
     * Marks the viewer as checked in the popup, so a later tap on that viewer prompts a close
     * instead. The first slot is tried first, and the second is used only if the first's addUser
     * returns false.
     */
    private void startConnectMic(final String userId, final String photoUrl, final String nickName) {
        LogUtil.e("anchor startConnectMic");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int uid = Integer.parseInt(userId);
                    anchorConnectMicPopupWindow.setUserStatus(userId, true);
                    if (!activity_live_anchor_audience1.addUser(rtcEngine, uid, photoUrl, nickName)) {
                        activity_live_anchor_audience2.addUser(rtcEngine, uid, photoUrl, nickName);
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
    }

    /**
     * Removes the viewer from the popup's list, then from the first slot, or from the second if
     * the first did not hold that uid.
     */
    private void stopConnectMic(final String userId) {
        LogUtil.e("anchor stopConnectMic");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                anchorConnectMicPopupWindow.removeUser(userId);
                int uid = Integer.parseInt(userId);
                if (!activity_live_anchor_audience1.removeUser(uid)) {
                    if (activity_live_anchor_audience2.removeUser(uid)) ;
                }
            }
        });
    }

    /**
     * Only logs the join; the base class handles the rest.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        Log.e("anchorlog", "onJoinChannelSuccess");
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        Log.e("anchorlog", "onRejoinChannelSuccess");
    }

    /**
     * Session statistics are ignored.
     */
    @Override
    public void onUpdateSessionStats(IRtcEngineEventHandler.RtcStats stat) {
    }

    /**
     * Hides the placeholder background once the first camera frame is rendered, so the image
     * covers the video area until then.
     */
    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {// 本地视频
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity_live_anchor_bg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only logs; the audience slots handle remote video through the engine passed to addUser.
     */
    @Override
    public synchronized void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        // 远程视频
        Log.e("anchorlog", "onFirstRemoteVideoDecoded,uid:" + uid);
    }

    @Override
    public void onFirstRemoteVideoFrame(final int uid, int width, int height, int elapsed) {
        // 远程视频
        Log.e("anchorlog", "onFirstRemoteVideoFrame,uid:" + uid);
    }

    /**
     * Each remote user who joins the channel raises the count shown as "N人".
     */
    @Override
    public void onUserJoined(final int uid, final int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentNumberOfPeople++;
                activity_live_anchor_audience_count.setText(currentNumberOfPeople + "人");
                LogUtil.d("onUserJoined, uid:" + uid + "    elapsed:" + elapsed);
            }
        });
    }

    /**
     * Each leave lowers the count, but it is raised back to 3 if it falls below. For example, from
     * 3 a leave gives 2, which is then shown as 3.
     */
    @Override
    public void onUserOffline(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentNumberOfPeople--;
                if (currentNumberOfPeople < 3) {
                    currentNumberOfPeople = 3;
                }
                activity_live_anchor_audience_count.setText(currentNumberOfPeople + "人");
                LogUtil.d("onUserOffline, uid:" + uid);
            }
        });
    }

    /**
     * Error 104 shows the network error string in the app_notification view while the activity is
     * not finishing; other codes are only logged.
     */
    @Override
    public synchronized void onError(final int err) {
        Log.e("anchorlog", "onError,err:" + err);
        if (!isFinishing()) {
            if (104 == err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView textView = (TextView) findViewById(R.id.app_notification);
                        textView.setText(R.string.network_error);
                    }
                });
            }
        }
    }

    /**
     * A failed join only shows a toast, and the activity keeps streaming video.
     */
    private void emJoinChatRoom() {
        EMChatManager.getInstance().joinChatRoom(chatRoomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom emChatRoom) {
                LogUtil.d("emJoinChatRoom   onSuccess, emChatRoom.getId():" + emChatRoom.getId());
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.d("emJoinChatRoom   onError, i:" + i + "  s:" + s);
                DialogUtil.showToast(LiveAnchorActivity.this, "进入环信聊天室失败");
            }
        });
    }

    /**
     * Sends the 1002 room message before leaving, so the room receives it while the anchor is
     * still a member.
     */
    private void emLeaveChatRoom() {
        refreshMessageListView(SendMessageWithCode.sendChatRoomCode1002(this, chatRoomId));
        EMChatManager.getInstance().leaveChatRoom(chatRoomId);
    }

    /**
     * vendorKey is passed as the key, the anchor's id string as the channel name, an empty info
     * string, and myId as the uid. The result is only logged.
     */
    private void agoraJoinChannel() {
        int result = rtcEngine.joinChannel(vendorKey, String.valueOf(myId), "", myId);// 房间名，userName
        LogUtil.d("agoraJoinChannel,result:" + result);
    }

    /**
     * run() rather than start() executes the body immediately on the calling thread, so no
     * separate thread runs.
     */
    private void agoraLeaveChannel() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (rtcEngine != null) {
                    int result = rtcEngine.leaveChannel();
                    LogUtil.d("agoraLeaveChannel,result:" + result);
                }
            }
        }).run();
    }


    /**
     * Finishing on this event is how the activity closes, since back only opens the end screen.
     */
    @Subscribe
    public void onEvent(CloseLiveAnchorActivityEvent event) {
        finish();
    }

    /**
     * Resetting to 0 restarts the displayed clock; the next tick shows 00:00:01.
     */
    @Subscribe
    public void onEvent(LiveReTimeRequest liveReTimeRequest) {
        liveDuration = 0;
    }

    /**
     * Posts a heartbeat on every tick. onFinish does nothing, so the heartbeats stop once the full
     * span has passed.
     */
    class TimeCount2 extends CountDownTimer {
        public TimeCount2(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);  //millisInFuture 倒计时的总数(毫秒单位)，每隔countDownInterval执行一次onTick()
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The heartbeat passes a null callback, so its result is not handled.
            new InteractiveLiveService().postInteractiveLiveHeartbeat(null);
        }
    }

    /**
     * Counts a touch as outside only when it is above the view's top edge. The event's y is
     * compared with the view's top in window coordinates. For example, with the tool bar's top at
     * 1500, a touch at y 1200 is outside, and a touch at 1600 is not, even if it is beside the
     * bar.
     */
    private boolean isTouchOutsideSpecifiedView(View specifiedView, MotionEvent event) {
        boolean isOutside = false;
        final int[] location = new int[2];
        specifiedView.getLocationInWindow(location);
        float y = event.getY();
        if (y < location[1]) {
            isOutside = true;
        }
        return isOutside;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the bug reporting SDK before normal dispatch, and the result of
        // normal dispatch is returned unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
