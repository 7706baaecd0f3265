/*
 * Runs the viewer side of a live room. It reads the anchor's room id, background and avatar from
 * the launching intent, then fetches the room info. Once that arrives it joins the Easemob chat
 * room, registers the viewer with the server and requests a dynamic key; the key creates the Agora
 * engine, which joins the channel and renders the anchor's stream. Chat events reach onEvent,
 * which routes plain messages to a capped list and command messages to dealCMDMessage. There,
 * numeric codes drive the shared connect-mic counters, connectMicStatus and the two video slots.
 * Lifecycle callbacks mute or unmute the streams, and onDestroy withdraws any pending or active
 * connect-mic and leaves both services.
 */
package com.elnovik.live.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.easemob.EMChatRoomChangeListener;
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
import com.elnovik.xiugr.bean.InteractiveLive.DynamicKey;
import com.elnovik.xiugr.bean.LiveRoomInfo.LiveRoomInfoBean;
import com.elnovik.xiugr.bean.microphone.ConnectMic;
import com.elnovik.xiugr.bean.microphone.ConnectMics;
import com.elnovik.xiugr.easemob.DemoHXSDKHelper;
import com.elnovik.xiugr.easemob.SendMessageWithCode;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.InteractiveLiveService;
import com.elnovik.xiugr.service.LiveRoomInfoService;
import com.elnovik.xiugr.service.LiveUesrsService;
import com.elnovik.xiugr.service.MicrophoneService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.views.AudienceConnectMicPopupWindow;
import com.elnovik.xiugr.views.CommentPopupWindow;
import com.elnovik.xiugr.views.ConnectMicVideoContainer;
import com.elnovik.xiugr.views.GiftSelectPopupWindow;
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

/**
 * 直播--观众
 */
public class LiveAudienceActivity extends BaseEngineEventHandlerActivity implements
        View.OnClickListener, EMEventListener, AdapterView.OnItemClickListener,
        CommentPopupWindow.IOnSubmitListener {
    /**
     * Intent extra keys read in onCreate; AGORA_ROOM_ID is required, and an empty value finishes
     * the screen before any view is built.
     */
    public static final String AGORA_ROOM_ID = "AGORA_ROOM_ID";
    public static final String AGORA_ROOM_BG = "AGORA_ROOM_BG";
    public static final String ANCHOR_AVATAR_URL = "ANCHOR_AVATAR_URL";

    /**
     * Values for connectMicStatus; the connect-mic popup button picks apply, cancel or hang-up
     * from this state.
     */
    public static final int CONNECT_MIC_STATUS_NORMAL = 1; // 正常状态
    public static final int CONNECT_MIC_STATUS_WAITING = 2; // 排队上麦中
    public static final int CONNECT_MIC_STATUS_CONNECTING = 3; // 连麦中
    /**
     * Values passed to refreshView, each choosing which bottom controls and popups are visible.
     */
    public static final int UI_STATUS_NORMAL = 1; //正常
    public static final int UI_STATUS_INPUT_TXT = 2; //输入文字
    public static final int UI_STATUS_INPUT_EMOJI = 3; //输入表情
    public static final int UI_STATUS_TOOL = 4; //切换为工具条
    public static final int UI_STATUS_MISC = 5; //切换为杂项
    public static final int UI_STATUS_GIFT = 6; //切换为礼物
    /**
     * Kept as one field so the same instance is passed to addChatRoomChangeListener and later to
     * removeChatRoomChangeListener.
     */
    LiveAudienceEMChatRoomChangeListener mLiveAudienceEMChatRoomChangeListener = new LiveAudienceEMChatRoomChangeListener();
    /**
     * Null until the room-info request in initData succeeds; most actions that need the chat room
     * id or log id check it first and do nothing without it.
     */
    private LiveRoomInfoBean mLiveRoomInfoBean;
    private FrameLayout activity_live_audience_video_fl; // 视频
    private ImageView activity_live_audience_bg; // 背景
    private RoundedImageView activity_live_audience_avatar; // 头像
    private TextView activity_live_audience_nickname; // 昵称
    private TextView activity_live_audience_audience_count; // 观众人数
    private View activity_live_audience_close; // 关闭按钮
    private LinearLayout activity_live_audience_normal_ll; // 包含评论、连麦和礼物
    private ListView activity_live_audience_message_list; // 消息列表
    private ImageView activity_live_audience_comment; // 写评论
    private ImageView activity_live_audience_misc; // 杂项（连麦）
    private ImageView activity_live_audience_gift; // 送礼
    private CommentPopupWindow commentPopupWindow; // 评论弹出框
    private AudienceConnectMicPopupWindow audienceConnectMicPopupWindow; // 观众连麦弹出框
    private GiftSelectPopupWindow giftSelectPopupWindow; // 礼物栏弹出框
    private ConnectMicVideoContainer activity_live_audience_audience1; // 连麦主播1
    private ConnectMicVideoContainer activity_live_audience_audience2; // 连麦主播2
    private LiveMessageAdapter mAdapter;
    /**
     * Backing list of the message adapter; all additions go through refreshMessageListView on the
     * UI thread, which keeps it at 100 entries at most.
     */
    private List<EMMessage> mData = new ArrayList<EMMessage>();
    private DisplayImageOptions imageOptions; // 图片配置
    /**
     * Parsed from the stored user id string in onCreate and left at 0 if parsing fails; used as
     * the Agora uid, in audience register/delete calls and to detect own messages in onItemClick.
     */
    private int myId = 0; // 自己的ID
    /**
     * Set from the server response in initDynamicKey and passed both to engine creation and to
     * joinChannel.
     */
    private String mDynamicKey = "";

    /**
     * Starts at 2, is replaced by the room's follow count once room info arrives, then moves with
     * chat-room join and exit events, which are the only places the count text is set.
     */
    private int currentNumberOfPeople; //当前房间的人数
    /**
     * Number of viewers who applied to connect mic; rises on 2001 messages and own applications,
     * falls on cancels and stops, and is clamped at zero in dealCMDMessage and stopConnectMic.
     */
    private int applyConnectMicCount;  // 申请连麦人数
    /**
     * Number of viewers currently connected; in the 2006 and own-start paths it is capped both by
     * applyConnectMicCount and by 2, matching the two video slots.
     */
    private int connectedMicCount; // 已连麦人数
    /**
     * Server id of this viewer's connect-mic request, set by createConnectMic; cancel, end and
     * onDestroy send their status update for this id.
     */
    private String connectMicId = "";
    private int connectMicStatus; // 当前连麦状态

    /**
     * Holds the first 2001 message seen from each sender, so a tapped connect-mic slot can show
     * that applicant's profile attributes.
     */
    private List<EMMessage> tList = new ArrayList<EMMessage>();

    /**
     * Obtained from the application in initAgora; stays null until the dynamic key arrives, which
     * is why lifecycle and connect-mic code checks it.
     */
    private RtcEngine rtcEngine;
    private SurfaceView mSurfaceView;

    /**
     * The anchor's id: also the Agora channel name, the anchor's video uid, the gift receiver and
     * the sender that isFromAnchor accepts.
     */
    private String agoraRoomId;
    private String agoraRoomBgUrl;
    private String anchorAvatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tList = new ArrayList<EMMessage>();

        // Counters are reset here before any server data arrives; getConnectMicData later
        // overwrites them from the server's list.
        currentNumberOfPeople = 2;
        applyConnectMicCount = 0;
        connectedMicCount = 0;
        connectMicStatus = CONNECT_MIC_STATUS_NORMAL;
        // RGB_565 uses two bytes per pixel instead of four, halving bitmap memory for the
        // background and avatar, which need no transparency.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        
        agoraRoomId = getIntent().getStringExtra(AGORA_ROOM_ID);
        agoraRoomBgUrl = getIntent().getStringExtra(AGORA_ROOM_BG);
        anchorAvatarUrl = getIntent().getStringExtra(ANCHOR_AVATAR_URL);
        LogUtil.e("agoraRoomId:" + agoraRoomId);
        // The else branch keeps initView and the network calls from running after finish, since
        // finish does not return from onCreate.
        if (TextUtils.isEmpty(agoraRoomId)) {
            DialogUtil.showToast(this, "传入参数错误");
            finish();
        } else {
            // A non-numeric stored id is logged and leaves myId at 0 rather than stopping the
            // screen.
            try {
                myId = Integer.parseInt(PreferenceHelper.getUserId(this));
            } catch (Exception e) {
                LogUtil.e("", e);
            }
            // initView must run before initEvent, which attaches listeners to the views and popups
            // created there, and both before initData, whose callbacks write to those views.
            initView();
            initEvent();
            initData();
        }
    }

    private void initView() {
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_live_audience);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        activity_live_audience_video_fl = (FrameLayout) findViewById(R.id.activity_live_audience_video_fl);
        activity_live_audience_bg = (ImageView) findViewById(R.id.activity_live_audience_bg);
        // The background image stays visible until onFirstRemoteVideoFrame hides it, covering the
        // time before the anchor's video shows.
        ImageLoader.getInstance().displayImage(agoraRoomBgUrl, activity_live_audience_bg, imageOptions);
        activity_live_audience_avatar = (RoundedImageView) findViewById(R.id.activity_live_audience_avatar);
        ImageLoader.getInstance().displayImage(anchorAvatarUrl, activity_live_audience_avatar, imageOptions);
        activity_live_audience_nickname = (TextView) findViewById(R.id.activity_live_audience_nickname);
        activity_live_audience_audience_count = (TextView) findViewById(R.id.activity_live_audience_audience_count);
        activity_live_audience_close = findViewById(R.id.activity_live_audience_close);
        activity_live_audience_normal_ll = (LinearLayout) findViewById(R.id.activity_live_audience_normal_ll);
        activity_live_audience_message_list = (ListView) findViewById(R.id.activity_live_audience_message_list);
        // The adapter is built over mData, which refreshMessageListView appends to before calling
        // notifyDataSetChanged.
        mAdapter = new LiveMessageAdapter(this, mData);
        activity_live_audience_message_list.setAdapter(mAdapter);
        activity_live_audience_comment = (ImageView) findViewById(R.id.activity_live_audience_comment);
        activity_live_audience_misc = (ImageView) findViewById(R.id.activity_live_audience_misc);
        activity_live_audience_gift = (ImageView) findViewById(R.id.activity_live_audience_gift);

        // Popups are created here so initEvent can attach their dismiss and action listeners.
        commentPopupWindow = new CommentPopupWindow(this);
        audienceConnectMicPopupWindow = new AudienceConnectMicPopupWindow(this);
        giftSelectPopupWindow = new GiftSelectPopupWindow(this);

        activity_live_audience_audience1 = (ConnectMicVideoContainer) findViewById(R.id.activity_live_audience_audience1);
        activity_live_audience_audience2 = (ConnectMicVideoContainer) findViewById(R.id.activity_live_audience_audience2);

    }

    private void initEvent() {
        activity_live_audience_avatar.setOnClickListener(this);
        activity_live_audience_nickname.setOnClickListener(this);
        activity_live_audience_audience_count.setOnClickListener(this);
        activity_live_audience_close.setOnClickListener(this);
        activity_live_audience_message_list.setOnItemClickListener(this);
        activity_live_audience_comment.setOnClickListener(this);
        activity_live_audience_misc.setOnClickListener(this);
        activity_live_audience_gift.setOnClickListener(this);
        commentPopupWindow.setOnSubmitListener(this);
        // Each popup's dismissal returns the screen to the normal layout, restoring the bottom bar
        // that opening it hid.
        commentPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                refreshView(UI_STATUS_NORMAL);
            }
        });

        audienceConnectMicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                refreshView(UI_STATUS_NORMAL);
            }
        });

        // The single popup button means different actions depending on the viewer's current
        // connect-mic state.
        audienceConnectMicPopupWindow.setmOnAudienceConnectMicPopupWindowClickListener(new AudienceConnectMicPopupWindow.OnAudienceConnectMicPopupWindowClickListener() {
            @Override
            public void onClickBtn() {
                LogUtil.e("connectMicStatus:" + connectMicStatus);
                switch (connectMicStatus) {
                    // Not connected and not queued: submit a new application to the server.
                    case CONNECT_MIC_STATUS_NORMAL:
                        createConnectMic();
                        break;
                    // Queued: after confirmation, withdraw the application and tell the room with
                    // code 2002.
                    case CONNECT_MIC_STATUS_WAITING:
                        DialogUtil.showDialog(LiveAudienceActivity.this, -1, "提示", "要挂断连麦吗?", "确定", "取消", new DialogUtil.DialogCallback() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }

                            @Override
                            public void onOk(DialogInterface dialog) {
                                cancelConnectMic();
                            }

                            @Override
                            public void onItemSelect(DialogInterface dialog, int index) {
                            }
                        });
                        break;
                    // Connected: after confirmation, hang up, which notifies the room with 2005
                    // and updates the server.
                    case CONNECT_MIC_STATUS_CONNECTING:
                        DialogUtil.showDialog(LiveAudienceActivity.this, -1, "提示", "要挂断连麦吗?", "确定", "取消", new DialogUtil.DialogCallback() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }

                            @Override
                            public void onOk(DialogInterface dialog) {
                                endConnectMic();
                            }

                            @Override
                            public void onItemSelect(DialogInterface dialog, int index) {
                            }
                        });
                        break;
                }
            }
        });

        giftSelectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                refreshView(UI_STATUS_NORMAL);
            }
        });

        giftSelectPopupWindow.setInteractionListener(new GiftSelectPopupWindow.InteractionListener() {
            @Override
            public void onClickCharge() {
                Intent intent = new Intent(LiveAudienceActivity.this, RechargeActivity.class);
                startActivity(intent);
            }

            @Override
            public void onClickSend(int count) {
                // A zero or negative count from the gift popup sends nothing.
                if(count > 0) {
                    sendDiamond(count);
                }
            }
        });


        // Slot 1 close and detail handlers; slot 2 below repeats the close logic.
        activity_live_audience_audience1.setOnCloseListener(new ConnectMicVideoContainer.OnCloseListener() {
            @Override
            public void onClose(final int userId) {
                DialogUtil.showDialog(LiveAudienceActivity.this, -1, "提示", "要挂断连麦吗?", "确定", "取消", new DialogUtil.DialogCallback() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }

                    @Override
                    public void onOk(DialogInterface dialog) {
                        // Hanging up oneself goes through endConnectMic, which also notifies the
                        // room and server; closing another user's slot only removes that view and
                        // adjusts local counters.
                        if (String.valueOf(userId).equals(PreferenceHelper.getUserId(LiveAudienceActivity.this))) {
                            endConnectMic();
                        } else {
                            stopConnectMic("" + userId);
                        }
                    }

                    @Override
                    public void onItemSelect(DialogInterface dialog, int index) {
                    }
                });
            }

            @Override
            public void onShowDetail(int userId) {
                try {
                    LogUtil.e("aaaaa1");
                    // Own profile comes from stored preferences; other users' profiles come from
                    // the saved 2001 message of that user.
                    if (String.valueOf(userId).equals(PreferenceHelper.getUserId(LiveAudienceActivity.this))) {

                        UserDetailDialogNoExtraBtn detailDialog = new UserDetailDialogNoExtraBtn.Builder(LiveAudienceActivity.this)
                                .setAvatar(PreferenceHelper.getPhotoUrl(LiveAudienceActivity.this))
                                .setNickName(PreferenceHelper.getNickname(LiveAudienceActivity.this))
                                .setOtherInfo(PreferenceHelper.getAge(LiveAudienceActivity.this), PreferenceHelper.getSex(LiveAudienceActivity.this), PreferenceHelper.getViplevel(LiveAudienceActivity.this),PreferenceHelper.getIsVerified(LiveAudienceActivity.this))
                                .setSignature(PreferenceHelper.getSignature(LiveAudienceActivity.this))
                                .build();
                        detailDialog.show();
                    } else {
                        // getMessageByUserId returns null when no 2001 message from this user was
                        // saved; any exception from building the dialog is logged by the catch
                        // below.
                        EMMessage message = getMessageByUserId(String.valueOf(userId));

                        LogUtil.e("aaaaa2");
                        UserDetailDialogNoExtraBtn detailDialog = new UserDetailDialogNoExtraBtn.Builder(LiveAudienceActivity.this)
                                .setAvatar(message.getStringAttribute("photoUrl", ""))
                                .setNickName(message.getStringAttribute("nickName", ""))
                                .setOtherInfo(message.getIntAttribute("age", 20), message.getIntAttribute("sex", 2), String.valueOf(message.getIntAttribute("vipLevel", 1)),message.getIntAttribute("isVerified", 1))
                                .setSignature(message.getStringAttribute("signature", ""))
                                .build();
                                LogUtil.e("aaaaa4");
                        detailDialog.show();
                                LogUtil.e("aaaaa5");
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
        activity_live_audience_audience2.setOnCloseListener(new ConnectMicVideoContainer.OnCloseListener() {
            @Override
            public void onClose(final int userId) {
                DialogUtil.showDialog(LiveAudienceActivity.this, -1, "提示", "要挂断连麦吗?", "确定", "取消", new DialogUtil.DialogCallback() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }

                    @Override
                    public void onOk(DialogInterface dialog) {
                        if (String.valueOf(userId).equals(PreferenceHelper.getUserId(LiveAudienceActivity.this))) {
                            endConnectMic();
                        } else {
                            stopConnectMic("" + userId);
                        }
                    }

                    @Override
                    public void onItemSelect(DialogInterface dialog, int index) {
                    }
                });
            }

            @Override
            public void onShowDetail(int userId) {
                try {
                    EMMessage message = getMessageByUserId(String.valueOf(userId));

                    // Unlike slot 1, a missing saved message still shows a dialog, filled with
                    // empty and default values.
                    if(message != null) {
                        UserDetailDialogNoExtraBtn detailDialog = new UserDetailDialogNoExtraBtn.Builder(LiveAudienceActivity.this)
                                .setAvatar(message.getStringAttribute("photoUrl", ""))
                                .setNickName(message.getStringAttribute("nickName", ""))
                                .setOtherInfo(message.getIntAttribute("age", 20), message.getIntAttribute("sex", 2), String.valueOf(message.getIntAttribute("vipLevel", 1)),message.getIntAttribute("isVerified", 1))
                                .setSignature(message.getStringAttribute("signature", ""))
                                .build();
                        detailDialog.show();
                    } else {
                        UserDetailDialogNoExtraBtn detailDialog = new UserDetailDialogNoExtraBtn.Builder(LiveAudienceActivity.this)
                                .setAvatar("")
                                .setNickName("")
                                .setOtherInfo(null, null, "1",null)
                                .setSignature("")
                                .build();
                        detailDialog.show();
                    }

                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
    }

    /**
     * Needs the room info for the log id; without it the tap does nothing. On success the server's
     * id is kept for later cancel or hang-up calls, the state moves to waiting and code 2001
     * announces the request in the chat room.
     */
    private void createConnectMic() {
        if(mLiveRoomInfoBean != null) {
            MicrophoneService microphoneService = new MicrophoneService();
            microphoneService.postMicrophoneInfo(mLiveRoomInfoBean.getLiveRoomLogId(), agoraRoomId, PreferenceHelper.getUserId(this), new BaseServiceCallBack<ConnectMic>() {
                @Override
                public void onSuccess(ConnectMic cmr) {
                    connectMicId = cmr.getId();
                    applyConnectMicCount++;
                    connectMicStatus = CONNECT_MIC_STATUS_WAITING;
                    SendMessageWithCode.sendChatRoomCode2001(LiveAudienceActivity.this, mLiveRoomInfoBean.getChatRoomId(), connectMicId);
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    DialogUtil.showToast(LiveAudienceActivity.this, showMessage);
                }
            });
        }
    }

    /**
     * Local state is reset and the room notified before the server call, so a failed server update
     * only shows a toast and the viewer is already back in the normal state.
     */
    private void cancelConnectMic() {
        applyConnectMicCount--;
        connectMicStatus = CONNECT_MIC_STATUS_NORMAL;
        if(mLiveRoomInfoBean != null) {
            SendMessageWithCode.sendChatRoomCode2002(this, mLiveRoomInfoBean.getChatRoomId());
        }
        MicrophoneService microphoneService = new MicrophoneService();
        // The same status value 4 is sent by cancelConnectMic, endConnectMic and onDestroy.
        microphoneService.putMicrophoneInfo(connectMicId, 4, new BaseServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                DialogUtil.showToast(LiveAudienceActivity.this, showMessage);
            }
        });


    }

    /**
     * Runs stopConnectMic for the viewer's own id first, which removes the own slot, mutes local
     * streams and resets the state; then code 2005 lets other clients run stopConnectMic for this
     * sender.
     */
    private void endConnectMic() {
        stopConnectMic(PreferenceHelper.getUserId(this));
        if(mLiveRoomInfoBean != null) {
            SendMessageWithCode.sendChatRoomCode2005(this, mLiveRoomInfoBean.getChatRoomId());
        }
        if(mLiveRoomInfoBean != null) {
            MicrophoneService microphoneService = new MicrophoneService();
            microphoneService.putMicrophoneInfo(connectMicId, 4, new BaseServiceCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    DialogUtil.showToast(LiveAudienceActivity.this, showMessage);
                }
            });
        }
    }

    /**
     * Everything after the view setup hangs off this one request: chat room, audience
     * registration, dynamic key and connect-mic data are all started from its success callback.
     */
    private void initData() {
        LiveRoomInfoService liveRoomInfoService = new LiveRoomInfoService();
        liveRoomInfoService.getLiveRoomInfoUserId(agoraRoomId, new BaseServiceCallBack<LiveRoomInfoBean>() {
            @Override
            public void onSuccess(LiveRoomInfoBean liveRoomInfoBean) {
                // A successful response with no body means the live room is over, so the end
                // screen opens instead of joining.
                if(null != liveRoomInfoBean) {
                    mLiveRoomInfoBean = liveRoomInfoBean;
                    LogUtil.d("vendorKey received");
                    // The follow count seeds the viewer count that chat-room join and exit events
                    // then adjust.
                    currentNumberOfPeople = mLiveRoomInfoBean.getFollowNum();
                    refreshNickName();
                    initEasemob();

                    LiveUesrsService liveUesrsService = new LiveUesrsService();
                    // Registers this viewer with the server with no callback; onDestroy deletes
                    // the same record.
                    liveUesrsService.postAudienceAnchor(agoraRoomId, String.valueOf(myId), mLiveRoomInfoBean.getLiveRoomLogId(), null);

                    // The key request and the connect-mic list request are started back to back,
                    // and the shown code does not fix which reply comes first.
                    initDynamicKey();
                    getConnectMicData();

                } else {
                    Intent intent = new Intent(LiveAudienceActivity.this, LiveEndActivity.class);
                    intent.putExtra("isAnchor", false);
                    intent.putExtra("avatar_url", anchorAvatarUrl);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Only response code 9004 opens the end screen; any other failure leaves the
                // screen open without chat room or video.
                if(responseCode == 9004) {
                    Intent intent = new Intent(LiveAudienceActivity.this, LiveEndActivity.class);
                    intent.putExtra("isAnchor", false);
                    intent.putExtra("avatar_url", anchorAvatarUrl);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * The engine can only be created once the server returns a key; a failed request shows a
     * dialog whose confirm leaves the screen.
     */
    private void initDynamicKey() {
        InteractiveLiveService interactiveLiveService = new InteractiveLiveService();
        interactiveLiveService.getInteractiveLiveDynamicKey(agoraRoomId, new BaseServiceCallBack<DynamicKey>() {
            @Override
            public void onSuccess(DynamicKey dynamicKey) {
                try {
                    // Engine creation, renderer setup and channel join must run in this order,
                    // since the view setup and join both use rtcEngine set by initAgora; an
                    // exception at any step is logged and skips the rest.
                    mDynamicKey = dynamicKey.getDynamicKey();
                    initAgora();
                    initAgoraView();
                    agoraJoinChannel();
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                showExitDialog();
            }
        });
    }

    /**
     * Rebuilds the connect-mic counters from the server's current list. For example, entries with
     * statuses 1, 2, 2 give applyConnectMicCount 3 and connectedMicCount 1.
     */
    private void getConnectMicData() {
        MicrophoneService microphoneService = new MicrophoneService();
        microphoneService.getMicrophoneInfo(mLiveRoomInfoBean.getLiveRoomLogId(), new BaseServiceCallBack<ConnectMics>() {
            @Override
            public void onSuccess(ConnectMics cms) {
                try {
                    if(cms != null && cms.getResults() != null) {
                        List<ConnectMic> list = cms.getResults();
                        applyConnectMicCount = list.size();

                        int count = 0;
                        for (ConnectMic cm : list) {
                            if (cm != null && cm.getStatus() != null && cm.getStatus() == 1) {
                                count++;
                            }
                        }
                        connectedMicCount = count;

                        // Only the viewer's own entry changes connectMicStatus: status 1 means
                        // connected, 2 means queued, and any other value leaves the state
                        // unchanged.
                        for(ConnectMic cm : list) {
                            if (cm != null && cm.getAudience() != null && cm.getAudience().getUserId() != null && cm.getAudience().getUserId().equals(PreferenceHelper.getUserId(LiveAudienceActivity.this))) {
                                switch ((int) cm.getStatus()) {
                                    case 1:
                                        connectMicStatus = CONNECT_MIC_STATUS_CONNECTING;
                                        break;
                                    case 2:
                                        connectMicStatus = CONNECT_MIC_STATUS_WAITING;
                                        break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                DialogUtil.showToast(LiveAudienceActivity.this, showMessage);
            }
        });
    }

    /**
     * Shown when no dynamic key can be fetched; confirming calls onBackPressed, which closes the
     * screen and triggers onDestroy's cleanup.
     */
    private void showExitDialog() {
        DialogUtil.showDialog(this, -1, "提示", "获取动态Key失败", "确认", "",
                new DialogUtil.DialogCallback() {

                    @Override
                    public void onOk(DialogInterface dialog) {
                        onBackPressed();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }

                    @Override
                    public void onItemSelect(DialogInterface dialog, int position) {
                    }
                });
    }

    /**
     * A missing user info is caught and logged, leaving the nickname blank.
     */
    private void refreshNickName() {
        try {
            activity_live_audience_nickname.setText(mLiveRoomInfoBean.getUserInfo().getNickName());
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * The engine is created from the dynamic key, and this activity is registered to receive
     * engine events. The preview starts here; onResume has usually run before the key arrived,
     * so local streams are muted here too for a non-connected viewer.
     */
    private void initAgora() {
        try {
            ((MyApplication) getApplication()).setRtcEngine(mDynamicKey);
            // The engine is read back from the application only after setRtcEngine has created it
            // from the key.
            rtcEngine = ((MyApplication) getApplication()).getRtcEngine();
            ((MyApplication) getApplication()).setEngineEventHandlerActivity(this);
            ((MyApplication) getApplication()).renewVendorKey(mDynamicKey);
            rtcEngine.enableVideo();
            rtcEngine.startPreview();
            if(connectMicStatus != CONNECT_MIC_STATUS_CONNECTING) {
                rtcEngine.muteLocalAudioStream(true);
                rtcEngine.muteLocalVideoStream(true);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * The renderer is inserted at index 0 so it is drawn beneath the other children of the video
     * frame.
     */
    private void initAgoraView() {
        mSurfaceView = RtcEngine.CreateRendererView(getApplicationContext());
        activity_live_audience_video_fl.addView(mSurfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The anchor's stream is bound by using the numeric room id as the remote uid; a
        // non-numeric room id throws here and is caught in initDynamicKey.
        int successCode = rtcEngine.setupRemoteVideo(new VideoCanvas(mSurfaceView, 3, Integer.parseInt(agoraRoomId)));
        LogUtil.e("添加远程的mSurfaceView,successCode:" + successCode);
        if (successCode < 0) {
            // 设置失败时延迟重试一次
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rtcEngine.setupRemoteVideo(new VideoCanvas(mSurfaceView, 3, Integer.parseInt(agoraRoomId)));
                }
            }, 500);
        }
    }

    /**
     * The chat-room listener is added before joining so member events during the join are counted.
     * The code 1001 message is then sent and appended to the local list directly.
     */
    private void initEasemob() {
        registerChatRoomListener(); // 注册聊天室监听事件
        emJoinChatRoom();
        EMMessage message = SendMessageWithCode.sendChatRoomCode1001(this, mLiveRoomInfoBean.getChatRoomId());
        refreshMessageListView(message);
    }

    private void registerChatRoomListener() {
        EMChatManager.getInstance().addChatRoomChangeListener(mLiveAudienceEMChatRoomChangeListener);
    }

    private void unregisterChatRoomListener() {
        EMChatManager.getInstance().removeChatRoomChangeListener(mLiveAudienceEMChatRoomChangeListener);
    }

    /**
     * Needs the room info for the room log id. The server call credits the anchor, identified by
     * agoraRoomId, with count units. Only after it succeeds is code 1003 sent and shown locally,
     * so a failed payment posts nothing to the room.
     */
    private void sendDiamond(final int count) {
        if(mLiveRoomInfoBean != null) {
            LogUtil.e("送钻石:" + count);
            Map<String, String> map = new HashMap<String, String>();
            map.put("receiveUserId", agoraRoomId);
            map.put("goldNum", String.valueOf(count));
            map.put("liveRoomId", mLiveRoomInfoBean.getLiveRoomLogId());
            InteractiveLiveService interactiveLiveService = new InteractiveLiveService();
            interactiveLiveService.postInteractiveLiveSendGift(map, new BaseServiceCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    LogUtil.e("送钻石,onSuccess");
                    EMMessage message = SendMessageWithCode.sendChatRoomCode1003(LiveAudienceActivity.this, mLiveRoomInfoBean.getChatRoomId(), count);
                    refreshMessageListView(message);
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    DialogUtil.showToast(LiveAudienceActivity.this, showMessage);
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the screen on while visible; onStop clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 不关闭屏幕
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        MobclickAgent.onPageStart("livingPage");
        MobclickAgent.onResume(this);
        // register the event listener when enter the foreground
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck,
                EMNotifierEvent.Event.EventNewCMDMessage, EMNotifierEvent.Event.EventReadAck});
        // Before the key arrives rtcEngine is null and stream mute state is set later by
        // initAgora.
        if(rtcEngine != null) {
            // Only a connected viewer publishes audio and video; everyone else stays muted locally
            // but receives all remote streams.
            if(connectMicStatus == CONNECT_MIC_STATUS_CONNECTING) {
                rtcEngine.muteLocalAudioStream(false);
                rtcEngine.muteLocalVideoStream(false);
            } else {
                rtcEngine.muteLocalAudioStream(true);
                rtcEngine.muteLocalVideoStream(true);
            }
            rtcEngine.muteAllRemoteAudioStreams(false);
            rtcEngine.muteAllRemoteVideoStreams(false);
        }
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        // pushActivity here and popActivity in onPause are kept in pairs around the visible
        // period.
        sdkHelper.pushActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPageEnd("livingPage");
        MobclickAgent.onPause(this);
        // unregister this event listener when this activity enters the
        // background
        EMChatManager.getInstance().unregisterEventListener(this);

        // In the background every stream is muted in both directions; onResume reverses this by
        // connect-mic state.
        if(rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(true);
            rtcEngine.muteLocalVideoStream(true);
            rtcEngine.muteAllRemoteAudioStreams(true);
            rtcEngine.muteAllRemoteVideoStreams(true);
        }

        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
        sdkHelper.popActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both a queued and a connected viewer send 2005 and the server update here, with no
        // callback since the screen is closing.
        if(connectMicStatus == CONNECT_MIC_STATUS_WAITING || connectMicStatus == CONNECT_MIC_STATUS_CONNECTING) {
            if(mLiveRoomInfoBean != null) {
                SendMessageWithCode.sendChatRoomCode2005(LiveAudienceActivity.this, mLiveRoomInfoBean.getChatRoomId());
                MicrophoneService microphoneService = new MicrophoneService();
                microphoneService.putMicrophoneInfo(connectMicId, 4, null);
            }
        }
        // Leaves the video channel and chat room, then deletes the audience record that initData
        // registered.
        agoraLeaveChannel();
        emLeaveChatRoom();
        if(mLiveRoomInfoBean != null) {
            LiveUesrsService liveUesrsService = new LiveUesrsService();
            liveUesrsService.deleteAudienceAnchor(agoraRoomId, String.valueOf(myId), mLiveRoomInfoBean.getLiveRoomLogId(), null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Avatar, nickname and viewer count all open the anchor's profile with reporting enabled;
     * before the room info arrives the builder call throws and the catch only logs it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_live_audience_avatar:
            case R.id.activity_live_audience_nickname:
            case R.id.activity_live_audience_audience_count:
                try {
                    UserDetailDialogNoExtraBtn detailDialog = new UserDetailDialogNoExtraBtn.Builder(this)
                            .enableReport(true)
                            .setAvatar(mLiveRoomInfoBean.getUserInfo().getPhotoUrl())
                            .setNickName(mLiveRoomInfoBean.getUserInfo().getNickName())
                            .setOtherInfo(mLiveRoomInfoBean.getUserInfo().getAge(), mLiveRoomInfoBean.getUserInfo().getSex(),mLiveRoomInfoBean.getUserInfo().getVipLevel(),mLiveRoomInfoBean.getUserInfo().getIsVerified())
                            .setSignature(mLiveRoomInfoBean.getUserInfo().getSignature())
                            .setInteractionListener(new UserDetailDialogNoExtraBtn.InteractionListener() {
                                @Override
                                public void onClickReport() {
                                    Intent intent = new Intent(LiveAudienceActivity.this, ReportOtherActivity.class);
                                    // The report carries type "30" and the anchor's room id as the
                                    // resource.
                                    intent.putExtra("bugType", "30");
                                    intent.putExtra("resourceId", agoraRoomId);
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
                break;
            case R.id.activity_live_audience_close:
                onBackPressed();
                break;
            case R.id.activity_live_audience_comment:
                MobclickAgent.onEvent(this, "liveCommentBtn");
                refreshView(UI_STATUS_INPUT_TXT);
                break;
            case R.id.activity_live_audience_misc:
                MobclickAgent.onEvent(this, "liveMicroBtn");
                refreshView(UI_STATUS_MISC);
                break;
            case R.id.activity_live_audience_gift:
                MobclickAgent.onEvent(this, "liveGiftBtn");
                refreshView(UI_STATUS_GIFT);
                break;
        }
    }

    /**
     * Comments are only sent once room info is known; the message goes out with code 0, is shown
     * locally and the input closes.
     */
    @Override
    public void onSubmit(String content) {
        if(mLiveRoomInfoBean != null) {
            EMMessage message = SendMessageWithCode.sendChatRoomCode0(this, mLiveRoomInfoBean.getChatRoomId(), content);
            refreshMessageListView(message);
            refreshView(UI_STATUS_NORMAL);
        }
    }

    /**
     * Each state sets the bottom bar, message list and popups; only the normal state dismisses the
     * comment and gift popups.
     */
    private void refreshView(int ui_status) {
        switch (ui_status) {
            case UI_STATUS_NORMAL:
                activity_live_audience_normal_ll.setVisibility(View.VISIBLE);
                activity_live_audience_message_list.setVisibility(View.VISIBLE);
                commentPopupWindow.dismissPopWin();
                giftSelectPopupWindow.dismissPopWin();
                activity_live_audience_comment.setVisibility(View.VISIBLE);
                activity_live_audience_gift.setVisibility(View.VISIBLE);
                break;
            case UI_STATUS_INPUT_TXT:
                // Text input hides just the comment and gift icons and leaves the message list
                // visible above the input popup.
                activity_live_audience_comment.setVisibility(View.GONE);
                activity_live_audience_gift.setVisibility(View.GONE);
                commentPopupWindow.showPopWin(this);
                break;
            case UI_STATUS_INPUT_EMOJI:
                activity_live_audience_normal_ll.setVisibility(View.GONE);
                activity_live_audience_message_list.setVisibility(View.GONE);
                break;
            case UI_STATUS_TOOL:
                activity_live_audience_normal_ll.setVisibility(View.VISIBLE);
                activity_live_audience_message_list.setVisibility(View.GONE);
                break;
            case UI_STATUS_MISC:
                activity_live_audience_normal_ll.setVisibility(View.GONE);
                activity_live_audience_message_list.setVisibility(View.GONE);
                // The popup gets the counters as they are when opened; later changes do not reach
                // an already open popup.
                audienceConnectMicPopupWindow.showPopWin(this, connectMicStatus, applyConnectMicCount, connectedMicCount);
                break;
            case UI_STATUS_GIFT:
                activity_live_audience_normal_ll.setVisibility(View.GONE);
                activity_live_audience_message_list.setVisibility(View.GONE);
                // A null stored balance is shown as 0.
                giftSelectPopupWindow.showPopWin(this, PreferenceHelper.getGoldnum(this) != null ? PreferenceHelper.getGoldnum(this) : 0);
                break;
        }
    }

    // 列表item点击，查看发消息用户的详细
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The sender's user name is the user id, so comparing with myId picks the own-profile
        // dialog without a report option.
        final String userId = mAdapter.getItem(position).getUserName();

        if(userId.equals(String.valueOf(myId))) { // 查看自己的
            try {
                UserDetailDialogNoExtraBtn detailDialog = new UserDetailDialogNoExtraBtn.Builder(this)
                        .setAvatar(mAdapter.getItem(position).getStringAttribute("photoUrl", ""))
                        .setNickName(mAdapter.getItem(position).getStringAttribute("nickName", ""))
                        .setOtherInfo(mAdapter.getItem(position).getIntAttribute("age", 0), mAdapter.getItem(position).getIntAttribute("sex", 1), String.valueOf(mAdapter.getItem(position).getIntAttribute("vipLevel", 0)),mAdapter.getItem(position).getIntAttribute("isVerified", 1))
                        .setSignature(mAdapter.getItem(position).getStringAttribute("signature", ""))
                        .build();
                detailDialog.show();
            } catch (Exception e) {
                LogUtil.d("", e);
            }
        } else {
            try {
                UserDetailDialogNoExtraBtn detailDialog = new UserDetailDialogNoExtraBtn.Builder(this)
                        .enableReport(true)
                        .setAvatar(mAdapter.getItem(position).getStringAttribute("photoUrl", ""))
                        .setNickName(mAdapter.getItem(position).getStringAttribute("nickName", ""))
                        .setOtherInfo(mAdapter.getItem(position).getIntAttribute("age", 0), mAdapter.getItem(position).getIntAttribute("sex", 1), String.valueOf(mAdapter.getItem(position).getIntAttribute("vipLevel", 0)),mAdapter.getItem(position).getIntAttribute("isVerified", 1))
                        .setSignature(mAdapter.getItem(position).getStringAttribute("signature", ""))
                        .setInteractionListener(new UserDetailDialogNoExtraBtn.InteractionListener() {
                            @Override
                            public void onClickReport() {
                                // A report against the anchor uses type "30", any other sender
                                // type "4", both with the sender id as the resource.
                                if (userId.equals(agoraRoomId)) {
                                    Intent intent = new Intent(LiveAudienceActivity.this, ReportOtherActivity.class);
                                    intent.putExtra("bugType", "30");
                                    intent.putExtra("resourceId", userId);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(LiveAudienceActivity.this, ReportOtherActivity.class);
                                    intent.putExtra("bugType", "4");
                                    intent.putExtra("resourceId", userId);
                                    startActivity(intent);
                                }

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
     * Events can arrive off the UI thread, which is why the handlers it calls post their view
     * changes with runOnUiThread.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        LogUtil.e("LiveAnchorActivity 接收到环信消息  event.getEvent():" + event.getEvent());
        // Only chat-room messages addressed to this room are handled; other data and chat types
        // are ignored.
        if (!(event.getData() instanceof EMMessage)) {
            return;
        }
        final EMMessage message = (EMMessage) event.getData();
        if(message.getChatType() != EMMessage.ChatType.ChatRoom) {
            return;
        }
        switch (event.getEvent()) {
            case EventNewMessage:
                // 刷新UI
                if (mLiveRoomInfoBean != null && message.getTo().equals(mLiveRoomInfoBean.getChatRoomId())) {
                    refreshMessageListView(message);
                }

                break;
            // Command messages carry no visible text and only update connect-mic state.
            case EventNewCMDMessage:
                if (mLiveRoomInfoBean != null && message.getTo().equals(mLiveRoomInfoBean.getChatRoomId())) {
                    dealCMDMessage(message);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Appends on the UI thread, drops the oldest entry once the list passes 100, and scrolls to
     * the newest. For example, the 101st message is added and entry 0 removed, leaving 100.
     */
    private void refreshMessageListView(final EMMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mData.add(message);
                if (mData.size() > 100) {
                    mData.remove(0);
                }
                mAdapter.notifyDataSetChanged();
                activity_live_audience_message_list.setSelection(mAdapter.getCount()-1);
            }
        });
    }

    /**
     * Keeps only the first message per sender; later 2001 messages from the same user are ignored,
     * so the saved profile attributes are the earliest ones.
     */
    private void save(EMMessage message) {
        try {
            boolean has = false;
            for(EMMessage msg : tList) {
                if(msg.getFrom().equals(message.getFrom())) {
                    has = true;break;
                }
            }
            if(!has) {
                tList.add(message);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Linear search over the saved 2001 messages; returns null when the user never applied in this
     * session.
     */
    private EMMessage getMessageByUserId(String userId) {
        EMMessage result = null;
        try {
            for(EMMessage msg : tList) {
                if(msg.getFrom().equals(userId)) {
                    result = msg;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }

        return result;
    }

    /**
     * A missing code attribute reads as 0 and matches no case.
     */
    private void dealCMDMessage(EMMessage message) {
        LogUtil.e("dealCMDMessage,message.getIntAttribute(MessageUtil.KEY_CODE, 0):" + message.getIntAttribute("code", 0));
        switch (message.getIntAttribute("code", 0)) {
            // Another viewer applied; the message is stored so their profile can be shown in a
            // slot later.
            case 2001: // 连麦信息
                applyConnectMicCount++;
                save(message); // 保存信息
                break;
            case 2002: // 取消连麦
                applyConnectMicCount--;
                if(applyConnectMicCount < 0) {
                    applyConnectMicCount = 0;
                }
                break;
            // Start and stop commands are honored only from the anchor, so other viewers cannot
            // move users into or out of slots.
            case 2003: // 开始连麦
                if(!isFromAnchor(message)) {
                    break;
                }
                try {
                    String userId = message.getStringAttribute("audienceId", "");
                    String photoUrl = message.getStringAttribute("photoUrl", "");
                    String nickName = message.getStringAttribute("nickName", "");
                    // When the anchor starts this viewer, a 2006 reply confirms the connection to
                    // the room before the local slot is added.
                    if(userId != null && userId.equals(PreferenceHelper.getUserId(LiveAudienceActivity.this)) && mLiveRoomInfoBean != null) {
                        SendMessageWithCode.sendChatRoomCode2006(LiveAudienceActivity.this, mLiveRoomInfoBean.getChatRoomId());
                    }

                    startConnectMic(userId, photoUrl, nickName);
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                break;
            case 2004:  // 停止连麦（房主）
                if(!isFromAnchor(message)) {
                    break;
                }
                String userId2004 = message.getStringAttribute("audienceId", "");
                stopConnectMic(userId2004);
                break;
            // Any sender may hang up only itself, since the removed user is the message's own
            // sender.
            case 2005:  // 停止连麦（观众主动挂断）
                String userId2005 = message.getFrom();
                stopConnectMic(userId2005);
                break;
            // Same clamping as in startConnectMic: for example, with applyConnectMicCount 1 and
            // connectedMicCount 1, another 2006 raises it to 2 and the first clamp brings it back
            // to 1.
            case 2006:  // 确认连麦
                connectedMicCount++;
                if(connectedMicCount > applyConnectMicCount) {
                    connectedMicCount = applyConnectMicCount;
                }
                if(connectedMicCount > 2) {
                    connectedMicCount = 2;
                }
                break;
        }
    }

    /**
     * The anchor is identified by its user id equalling agoraRoomId.
     */
    private boolean isFromAnchor(EMMessage message) {
        return agoraRoomId != null && agoraRoomId.equals(message.getFrom());
    }

    /**
     * Slot changes run on the UI thread because callers include the chat event thread.
     */
    private void startConnectMic(final String userId, final String photoUrl, final String nickName) {
        LogUtil.e("startConnectMic");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-numeric user id throws here and is logged, leaving every slot and
                    // counter unchanged.
                    int userIdInt = Integer.parseInt(userId);

                    if(userId.equals(PreferenceHelper.getUserId(LiveAudienceActivity.this))) {
                        connectedMicCount++;
                        if(connectedMicCount > applyConnectMicCount) {
                            connectedMicCount = applyConnectMicCount;
                        }
                        if(connectedMicCount > 2) {
                            connectedMicCount = 2;
                        }
                        connectMicStatus = CONNECT_MIC_STATUS_CONNECTING;
                        // The second slot is tried only when the first one's addUser returns
                        // false; the empty body is intentional, as only the short-circuit matters.
                        if(!activity_live_audience_audience1.addUser(rtcEngine, userIdInt, photoUrl, nickName)
                            && activity_live_audience_audience2.addUser(rtcEngine, userIdInt, photoUrl, nickName)) {
                        }

                        // Own connection unmutes local audio and video so the anchor and viewers
                        // receive this viewer's stream.
                        if(rtcEngine != null) {
                            rtcEngine.muteLocalAudioStream(false);
                            rtcEngine.muteLocalVideoStream(false);
                            rtcEngine.startPreview();
                            rtcEngine.enableVideo();
                        }
                    } else {
                        if(!activity_live_audience_audience1.addUser(rtcEngine, userIdInt, photoUrl, nickName)
                                && activity_live_audience_audience2.addUser(rtcEngine, userIdInt, photoUrl, nickName)) {
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
    }

    /**
     * Both counters drop by one and are clamped at zero whether or not the user was found in a
     * slot. For example, with applyConnectMicCount 0 and connectedMicCount 0, stopping gives 0 and
     * 0.
     */
    private void stopConnectMic(final String userId) {
        LogUtil.e("stopConnectMic");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                connectedMicCount--;
                if(connectedMicCount < 0) {
                    connectedMicCount = 0;
                }
                applyConnectMicCount--;
                if(applyConnectMicCount < 0) {
                    applyConnectMicCount = 0;
                }

                int userIdInt = Integer.parseInt(userId);

                // Stopping oneself also resets the state and mutes local streams, so nothing is
                // published after the slot closes.
                if(userId.equals(PreferenceHelper.getUserId(LiveAudienceActivity.this))) {
                    connectMicStatus = CONNECT_MIC_STATUS_NORMAL;

                    if(rtcEngine != null) {
                        rtcEngine.muteLocalAudioStream(true);
                        rtcEngine.muteLocalVideoStream(true);
                    }

                    // Slot 2's removeUser runs only when slot 1 returns false for this user.
                    if(!activity_live_audience_audience1.removeUser(userIdInt)
                            && activity_live_audience_audience2.removeUser(userIdInt)) {
                    }

                } else {
                    if(!activity_live_audience_audience1.removeUser(userIdInt)
                            && activity_live_audience_audience2.removeUser(userIdInt)) {
                    }
                }
            }
        });
    }



    /**
     * Only the anchor's exit ends the viewing; it leaves both services and opens the end screen
     * with the anchor's nickname and avatar when room info is known.
     */
    private void dealAnchorExit(String userId) {
        if(userId != null && userId.equals(agoraRoomId)) { // 主播退出
            agoraLeaveChannel();
            emLeaveChatRoom();

            Intent intent = new Intent(this, LiveEndActivity.class);
            intent.putExtra("isAnchor", false);
            if(mLiveRoomInfoBean != null && mLiveRoomInfoBean.getUserInfo() != null) {
                intent.putExtra("nick_name", mLiveRoomInfoBean.getUserInfo().getNickName());
                intent.putExtra("avatar_url", mLiveRoomInfoBean.getUserInfo().getPhotoUrl());
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Channel join results are only logged; no UI depends on them.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onJoinChannelSuccess(channel, uid, elapsed);
        LogUtil.e("onJoinChannelSuccess");
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channel, uid, elapsed);
        LogUtil.e("onRejoinChannelSuccess");
    }

    @Override
    public void onUpdateSessionStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public synchronized void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        LogUtil.e("onFirstRemoteVideoDecoded,uid:" + uid);
    }

    /**
     * The first frame of any remote user hides the background placeholder; later frames leave it
     * hidden.
     */
    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity_live_audience_bg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public synchronized void onError(int err) {
        LogUtil.e("onError,err:" + err);
        // Errors after finish are ignored so no view is touched on a closing screen.
        if (isFinishing())
            return;
        // Only error 104 is shown to the user, as a network error text; other codes are only
        // logged.
        if (104 == err) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                     ((TextView) findViewById(R.id.app_notification)).setText(R.string.network_error);
                }
            });
        }
    }


    /**
     * Requires room info for the chat room id; a join failure only shows a toast and the screen
     * stays open.
     */
    private void emJoinChatRoom() {
        if(mLiveRoomInfoBean != null) {
            EMChatManager.getInstance().joinChatRoom(mLiveRoomInfoBean.getChatRoomId(), new EMValueCallBack<EMChatRoom>() {

                @Override
                public void onSuccess(EMChatRoom emChatRoom) {
                    LogUtil.d("emJoinChatRoom   onSuccess, emChatRoom.getId():" + emChatRoom.getId());
                }

                @Override
                public void onError(int i, String s) {
                    LogUtil.d("emJoinChatRoom   onError, i:" + i + "  s:" + s);
                    DialogUtil.showToast(LiveAudienceActivity.this, "进入环信聊天室失败");
                }
            });
        }

    }

    /**
     * The listener is removed even when room info never arrived, matching
     * registerChatRoomListener's unconditional add path.
     */
    private void emLeaveChatRoom() {
        if(mLiveRoomInfoBean != null) {
            EMChatManager.getInstance().leaveChatRoom(mLiveRoomInfoBean.getChatRoomId());
        }
        unregisterChatRoomListener();
    }

    /**
     * Joins the channel named by agoraRoomId with the dynamic key and myId as the uid; the result
     * code is only logged.
     */
    private void agoraJoinChannel() {
        if(rtcEngine != null && mLiveRoomInfoBean != null) {
            int result = rtcEngine.joinChannel(mDynamicKey, agoraRoomId, "", myId);
            LogUtil.d("agoraJoinChannel,result:" + result);
        }
    }

    /**
     * Called from both dealAnchorExit and onDestroy, so it may run twice on one screen.
     */
    private void agoraLeaveChannel() {
        if(rtcEngine != null) {
            int result = rtcEngine.leaveChannel();
            LogUtil.d("agoraLeaveChannel,result:" + result);
        }
    }



    /**
     * Every touch is passed to Bugtags before normal dispatch, and the normal result is returned
     * unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Keeps the viewer count current and detects the anchor leaving; destroy and kick events are
     * only logged.
     */
    class LiveAudienceEMChatRoomChangeListener implements EMChatRoomChangeListener {

        @Override
        public void onChatRoomDestroyed(String roomId, String roomName) {
            LogUtil.d("onChatRoomDestroyed, roomId:" + roomId + "    roomName:" + roomName);
        }

        @Override
        public void onMemberJoined(String roomId, String participant) {
            // The counter is changed on the event thread and the text is updated on the UI thread.
            currentNumberOfPeople++;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity_live_audience_audience_count.setText(currentNumberOfPeople + "人");
                }
            });
            LogUtil.d("onMemberJoined, roomId:" + roomId + "    participant:" + participant);
        }

        @Override
        public void onMemberExited(String roomId, String roomName, String participant) {
            LogUtil.d("onMemberExited, roomId:" + roomId + "   roomName:" + roomName + "    participant:" + participant + "   agoraRoomId:" + agoraRoomId);

            // The anchor check runs first, so an anchor exit opens the end screen before the count
            // is adjusted.
            dealAnchorExit(participant);

            // The count never shows below 3: for example, 3 drops to 2 and is raised back to 3.
            currentNumberOfPeople--;
            if(currentNumberOfPeople < 3) {
                currentNumberOfPeople = 3;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity_live_audience_audience_count.setText(currentNumberOfPeople + "人");
                }
            });
        }

        /**
         * A kicked member does not change the viewer count.
         */
        @Override
        public void onMemberKicked(String roomId, String roomName, String participant) {
            LogUtil.d("onMemberKicked, roomId:" + roomId + "   roomName:" + roomName + "    participant:" + participant);
        }

    }
}
