/*
 * Shows and sends one user's conversation, whose id arrives as the "userId" extra. Messages from
 * this user, whether typed here, built by SendMessageWithCode after a result or server call, or
 * added by other screens through the static conversation, are first only added to the
 * conversation. refresh() then sends each one whose id the shared seenMsgIds set has not recorded,
 * so a message is sent once even across several chat screens. Taps on received coded messages (red
 * bags, dares, videos) open dialogs or other screens. Their results come back through
 * onActivityResult, which adds the next coded message and refreshes again.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.chatList.UserInfoResults;
import com.elnovik.xiugr.bean.chatList.UserListResult;
import com.elnovik.xiugr.easemob.DemoHXSDKHelper;
import com.elnovik.xiugr.easemob.SendMessageWithCode;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.ChatListService;
import com.elnovik.xiugr.service.RedBagOrdersService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 聊天页面：与一个用户的会话。文字消息、红包和敢玩么挑战的消息都在这里显示和发送。
 * The coded messages of SendMessageWithCode, and those the red bag and dare screens add to
 * {@link #conversation}, are only added to the conversation; this screen sends every message of
 * its own that it has not seen yet, each time it comes back to the front.
 */
public class ChatActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, EMEventListener {
    /**
     * The conversation open in the chat screen; the red bag and dare screens add their messages
     * to it.
     */
    public static EMConversation conversation;
    /**
     * The nickname of the user chatted with, once the server has given it.
     */
    public static String toNickName = "";

    /**
     * Request codes for the screens started for a result; onActivityResult tells the results apart
     * by them.
     */
    private static final int REQUEST_SEND_REDBAG = 1;
    private static final int REQUEST_ACCEPT_DARE = 2;
    private static final int REQUEST_REDBAG_VIDEO = 3;

    /**
     * The other user's id. A message whose getFrom() equals it counts as received; any other
     * message counts as this user's own and may be sent by refresh().
     */
    private String toChatUsername;
    /**
     * This screen's own conversation; {@link #conversation} is set to it while the screen is in
     * front.
     */
    private EMConversation mConversation;
    private RelativeLayout chat_back;
    private TextView chat_title;
    private ListView chat_message_listview;
    private EditText chat_edittext;
    private TextView chat_send_text;
    private MessageAdapter adapter;
    /**
     * The ids of the messages the chat screens have already shown: sent or received. Shared by
     * every chat screen, so that a message is sent once.
     */
    private static final Set<String> seenMsgIds = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toChatUsername = getIntent().getStringExtra("userId");
        setContentView(R.layout.chat_layout);
        chat_back = (RelativeLayout) findViewById(R.id.chat_back);
        chat_title = (TextView) findViewById(R.id.chat_title);
        chat_message_listview = (ListView) findViewById(R.id.chat_message_listview);
        chat_edittext = (EditText) findViewById(R.id.chat_edittext);
        chat_send_text = (TextView) findViewById(R.id.chat_send_text);
        chat_back.setOnClickListener(this);
        chat_send_text.setOnClickListener(this);
        findViewById(R.id.chat_redbag_img).setOnClickListener(this);
        findViewById(R.id.chat_dare_img).setOnClickListener(this);

        // Every message already in the conversation is marked seen before the first refresh(), so
        // opening the screen never re-sends old history.
        mConversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversation.EMConversationType.Chat);
        conversation = mConversation;
        for (EMMessage message : mConversation.getAllMessages()) {
            seenMsgIds.add(message.getMsgId());
        }
        // Reset so that the title and nickname from an earlier chat do not carry over before
        // loadNickName answers.
        toNickName = "";
        adapter = new MessageAdapter();
        chat_message_listview.setAdapter(adapter);
        chat_message_listview.setOnItemClickListener(this);
        loadNickName();
    }

    /**
     * Asks the server for this one id and shows the first result's nickname as the title. An empty
     * result leaves the title unchanged. A not-logged-in failure opens the login screen; any other
     * failure is only logged.
     */
    private void loadNickName() {
        new ChatListService().getUserListByIds(toChatUsername, new BaseServiceCallBack<UserListResult>() {
            @Override
            public void onSuccess(UserListResult result) {
                if (!result.getUserInfoResults().isEmpty()) {
                    UserInfoResults user = result.getUserInfoResults().get(0);
                    toNickName = user.getNickName();
                    chat_title.setText(toNickName);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent();
                    intent.setClass(ChatActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    LogUtil.d("loadNickName() failed: " + showMessage);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        MobclickAgent.onPageStart("ChatActivity");
        MobclickAgent.onResume(this);
        // Points the shared static conversation back at this screen's conversation on every return
        // to the front, because another chat screen may have replaced it meanwhile.
        conversation = mConversation;
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).pushActivity(this);
        // Listens only for new-message events, and only while in front; onPause unregisters, and
        // the refresh() on the next resume catches up on anything missed.
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
        // Sends whatever other screens added to the conversation while this one was in the
        // background.
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPageEnd("ChatActivity");
        MobclickAgent.onPause(this);
        EMChatManager.getInstance().unregisterEventListener(this);
        ((DemoHXSDKHelper) DemoHXSDKHelper.getInstance()).popActivity(this);
    }

    /**
     * Sends this user's messages that were added to the conversation since the last look, marks
     * the received ones read and shows the list.
     */
    private void refresh() {
        // Iterates a copy, so the conversation's list can change during the sends without breaking
        // the loop.
        for (EMMessage message : new ArrayList<EMMessage>(mConversation.getAllMessages())) {
            // add() returns true only for an id not yet in the set, so every new id is recorded,
            // but only messages not from the other user are sent. For example, a new received
            // message is marked seen and skipped, while a new message from this user gets both its
            // id recorded and a send.
            if (seenMsgIds.add(message.getMsgId()) && !toChatUsername.equals(message.getFrom())) {
                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String error) {
                        LogUtil.d("sendMessage() error " + code + " " + error);
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }
        }
        // Marking messages read while the screen shows them keeps the conversation's unread count
        // at zero for this chat.
        mConversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message; the guard skips an empty conversation, where getCount() -
        // 1 would be -1.
        if (adapter.getCount() > 0) {
            chat_message_listview.setSelection(adapter.getCount() - 1);
        }
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // Events about messages from other users are ignored, so they neither refresh this list
        // nor trigger sends from it.
        if (event.getData() instanceof EMMessage && toChatUsername.equals(((EMMessage) event.getData()).getFrom())) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_back:
                finish();
                break;
            case R.id.chat_send_text:
                sendText();
                break;
            case R.id.chat_redbag_img: {
                Intent intent = new Intent(this, SendRedBagActivity.class);
                intent.putExtra(SendRedBagActivity.TO_CHAT_USERNAME, toChatUsername);
                // The red bag screen is started for a result; on RESULT_OK onActivityResult adds
                // the code 6 and code 11 messages.
                startActivityForResult(intent, REQUEST_SEND_REDBAG);
                break;
            }
            case R.id.chat_dare_img: {
                Intent intent = new Intent(this, DarePlayActivity.class);
                intent.putExtra("toChatUsername", toChatUsername);
                // Started without a result, so whatever the dare screen adds goes out through the
                // static conversation and is sent by refresh() in onResume.
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Blank or whitespace-only input is ignored. Otherwise the message is only added to the
     * conversation, and refresh() sends it because its id is new and it is not from the other
     * user.
     */
    private void sendText() {
        String content = chat_edittext.getText().toString();
        if (content.trim().length() == 0) {
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(content));
        message.setReceipt(toChatUsername);
        mConversation.addMessage(message);
        chat_edittext.setText("");
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen adds no message and skips refresh().
        if (resultCode != RESULT_OK) {
            return;
        }
        String userId = PreferenceHelper.getUserId(this);
        try {
            switch (requestCode) {
                case REQUEST_SEND_REDBAG:
                    // Two messages are added for one red bag: code 6 carries the red bag itself
                    // and code 11 carries the notice, which the receiver sees through
                    // receivedText.
                    SendMessageWithCode.sendMessageCode6(toChatUsername, mConversation, userId, data);
                    SendMessageWithCode.sendMessageCode11(toChatUsername, mConversation, userId);
                    break;
                case REQUEST_ACCEPT_DARE:
                    SendMessageWithCode.sendMessageCode17(toChatUsername, mConversation, userId, data, this);
                    break;
                case REQUEST_REDBAG_VIDEO:
                    confirmRedBagWithVideo(data);
                    break;
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        // For REQUEST_REDBAG_VIDEO nothing has been added yet at this point; the code 7 message
        // comes later, in the server callback, which calls refresh() itself.
        refresh();
    }

    /**
     * The red bag's receiver has recorded the asked-for video: the order is confirmed, then the
     * video goes to the sender.
     */
    private void confirmRedBagWithVideo(final Intent data) {
        // The code 7 message carrying the video is added only after the server confirms the order;
        // a failure adds nothing and goes to onOrderFailed.
        new RedBagOrdersService().postReceiverConfirmRedBagOrder((String) data.getCharSequenceExtra("orderId"), new BaseServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                SendMessageWithCode.sendMessageCode7(toChatUsername, mConversation, PreferenceHelper.getUserId(ChatActivity.this), data, ChatActivity.this);
                refresh();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                onOrderFailed(responseCode, showMessage);
            }
        });
    }

    /**
     * Shared failure handling for the order calls: not logged in opens the login screen, and any
     * other failure shows the server's message as a toast.
     */
    private void onOrderFailed(int responseCode, String showMessage) {
        if (responseCode == ResponseCode.NOT_LOGIN_IN) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(this, showMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Missing attributes read as 0 or an empty string, so a plain text message has code 0 and
        // falls through to the VIDEO check.
        final EMMessage message = adapter.getItem(position);
        boolean received = toChatUsername.equals(message.getFrom());
        int code = message.getIntAttribute("code", 0);
        final String orderId = message.getStringAttribute("orderId", "");
        final int money = message.getIntAttribute("money", 0);
        // "yes" is stored by onRedBagVideoClick after either server answer, so once the sender has
        // decided, code 17 and code 7 messages no longer open their screens or dialogs.
        boolean paid = "yes".equals(PreferenceHelper.getRedBagAcceptState(this, orderId));
        // Only received messages with codes 6, 14, 17 and 7 act. The paid checks on 17 and 7 let a
        // decided video fall through to plain playback when its type is VIDEO. Own messages reach
        // only that last branch.
        if (received && code == 6) {
            onRedBagClick(message, orderId, money);
        } else if (received && code == 14) {
            Intent intent = new Intent(this, AcceptDarePicActivity.class);
            intent.putExtra("orderId", orderId);
            // When the message carries no type, 2 is sent; onRedBagClick uses the same default.
            intent.putExtra("type", message.getIntAttribute("type", 2));
            intent.putExtra("msg", message.getStringAttribute("msg", ""));
            intent.putExtra("money", money);
            intent.putExtra("index", position);
            intent.putExtra("toChatUsername", toChatUsername);
            // On RESULT_OK the dare screen's data becomes the code 17 message in onActivityResult.
            startActivityForResult(intent, REQUEST_ACCEPT_DARE);
        } else if (received && code == 17 && !paid) {
            // Assumes a code 17 message has a video body; the cast throws for any other body type.
            VideoMessageBody body = (VideoMessageBody) message.getBody();
            Intent intent = new Intent(this, DealDareVideoActivity.class);
            intent.putExtra("msg", message.getStringAttribute("msg", ""));
            intent.putExtra("money", money);
            intent.putExtra("orderId", orderId);
            intent.putExtra("username", toChatUsername);
            intent.putExtra("localpath", body.getLocalUrl());
            intent.putExtra("secret", body.getSecret());
            intent.putExtra("remotepath", body.getRemoteUrl());
            intent.putExtra("localThumb", body.getLocalThumb());
            startActivity(intent);
        } else if (received && code == 7 && !paid) {
            onRedBagVideoClick(message, orderId, money);
        } else if (message.getType() == EMMessage.Type.VIDEO) {
            showVideo(message);
        }
    }

    /**
     * The receiver of a red bag records the asked-for video, or refuses the red bag.
     */
    private void onRedBagClick(final EMMessage message, final String orderId, final int money) {
        // Item 0 records the video, and its result returns as REQUEST_REDBAG_VIDEO to
        // confirmRedBagWithVideo. Any other item rejects the order on the server first; only after
        // success is the code 10 message added and sent.
        DialogUtil.showListDialog(this, "红包", Arrays.asList("拍视频领取红包", "拒绝领取"), new DialogUtil.DialogCallback() {
            @Override
            public void onItemSelect(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent = new Intent(ChatActivity.this, SendMoneyVideoActivity.class);
                    // This screen receives type and money as Strings, unlike the int extras given
                    // to the dare screens.
                    intent.putExtra("type", String.valueOf(message.getIntAttribute("type", 2)));
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("msg", message.getStringAttribute("msg", ""));
                    intent.putExtra("money", String.valueOf(money));
                    startActivityForResult(intent, REQUEST_REDBAG_VIDEO);
                } else {
                    new RedBagOrdersService().postReceiverRejectRedBagOrder(orderId, new BaseServiceCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            SendMessageWithCode.sendMessageCode10(toChatUsername, mConversation, PreferenceHelper.getUserId(ChatActivity.this), money);
                            refresh();
                        }

                        @Override
                        public void onFailed(int responseCode, String showMessage, String detailMessage) {
                            onOrderFailed(responseCode, showMessage);
                        }
                    });
                }
            }

            @Override
            public void onOk(DialogInterface dialog) {
            }

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * The sender of a red bag got the video: paying the red bag shows it, refusing takes the
     * diamonds back.
     */
    private void onRedBagVideoClick(final EMMessage message, final String orderId, final int money) {
        // One callback serves both choices, and the final item decides which message to add. The
        // server call comes first; the local "yes" state and the code 8 or 9 message follow only
        // after it succeeds.
        DialogUtil.showListDialog(this, "查看视频", Arrays.asList("发送红包并查看视频", "拒绝查看"), new DialogUtil.DialogCallback() {
            @Override
            public void onItemSelect(DialogInterface dialog, final int item) {
                BaseServiceCallBack<Object> callBack = new BaseServiceCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        PreferenceHelper.setRedBagAcceptState(ChatActivity.this, orderId, "yes");
                        String userId = PreferenceHelper.getUserId(ChatActivity.this);
                        if (item == 0) {
                            SendMessageWithCode.sendMessageCode8(toChatUsername, mConversation, userId, money);
                            showVideo(message);
                        } else {
                            SendMessageWithCode.sendMessageCode9(toChatUsername, mConversation, userId, money);
                        }
                        refresh();
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        onOrderFailed(responseCode, showMessage);
                    }
                };
                // Item 0 confirms, that is pays, and shows the video; any other item rejects the
                // order.
                if (item == 0) {
                    new RedBagOrdersService().postSenderConfirmRedBagOrder(orderId, callBack);
                } else {
                    new RedBagOrdersService().postSenderRejectRedBagOrder(orderId, callBack);
                }
            }

            @Override
            public void onOk(DialogInterface dialog) {
            }

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    private void showVideo(EMMessage message) {
        VideoMessageBody body = (VideoMessageBody) message.getBody();
        Intent intent = new Intent(this, ShowVideoActivity.class);
        intent.putExtra("localpath", body.getLocalUrl());
        intent.putExtra("secret", body.getSecret());
        intent.putExtra("remotepath", body.getRemoteUrl());
        startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The messages of the conversation, the received ones on the left and this user's on the
     * right; red bags, dares and videos carry a label.
     */
    private class MessageAdapter extends BaseAdapter {
        /**
         * Reads the conversation's live list on every call, so no copy goes stale, but each change
         * to the conversation needs notifyDataSetChanged to reach the view.
         */
        private List<EMMessage> messages() {
            return mConversation.getAllMessages();
        }

        @Override
        public int getCount() {
            return messages().size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so gravity, background and text are set on every call; otherwise
            // a reused row would keep the previous message's side and text.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_message_item, parent, false);
            }
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.chat_item_layout);
            TextView text = (TextView) convertView.findViewById(R.id.chat_item_text);
            EMMessage message = getItem(position);
            boolean received = toChatUsername.equals(message.getFrom());
            layout.setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
            // White background for received messages, pink for this user's own.
            text.setBackgroundColor(received ? 0xFFFFFFFF : 0xFFFFD6E0);
            String label;
            // Only codes 6 and 14 get a label, built from the money attribute; for example code 6
            // with money 30 becomes "[红包30钻] ".
            switch (message.getIntAttribute("code", 0)) {
                case 6:
                    label = "[红包" + message.getIntAttribute("money", 0) + "钻] ";
                    break;
                case 14:
                    label = "[敢玩么" + message.getIntAttribute("money", 0) + "钻] ";
                    break;
                default:
                    label = "";
            }
            // The text priority is: a VIDEO message shows its msg attribute; then a received coded
            // text; then the label before the body text; then the label alone, which is empty for
            // most codes.
            String receivedText = received ? receivedText(message) : null;
            if (message.getType() == EMMessage.Type.VIDEO) {
                text.setText("[视频] " + message.getStringAttribute("msg", ""));
            } else if (receivedText != null) {
                text.setText(receivedText);
            } else if (message.getBody() instanceof TextMessageBody) {
                text.setText(label + ((TextMessageBody) message.getBody()).getMessage());
            } else {
                text.setText(label);
            }
            return convertView;
        }

        /**
         * The coded messages' texts speak to their sender; the other side reads what they mean
         * for it.
         */
        private String receivedText(EMMessage message) {
            // Returns null for codes without a received text, including 0, so getView falls back
            // to the body text. For example, a received code 10 message with money 50 reads
            // "对方拒绝领取你的红包，50颗钻石已退回到你的钱包。".
            int money = message.getIntAttribute("money", 0);
            switch (message.getIntAttribute("code", 0)) {
                case 8:
                    return "对方确认查看了你的视频，" + money + "颗钻石的红包已到你的钱包。";
                case 9:
                    return "对方拒绝查看你的视频，红包已退回给对方。";
                case 10:
                    return "对方拒绝领取你的红包，" + money + "颗钻石已退回到你的钱包。";
                case 11:
                    return "对方给你发了红包，2小时内未领取将自动退回。";
                case 15:
                    return "2小时内未接受挑战，红包将退回给对方。";
                case 16:
                    return "对方拒绝了你的敢玩么挑战，钻石已退回到你的钱包。";
                case 19:
                    return "对方为你的挑战打赏了" + money + "颗钻石。";
                default:
                    return null;
            }
        }
    }
}
