/*
 * Shows the chat list tab: unread counts for the video-admin notice row and the admin help row,
 * then one row per other conversation, newest first. Each onResume rebuilds it from the
 * conversations held by the chat SDK, sends all user ids in one ChatListService request, and fills
 * the adapter in the success callback with the returned user data. Conversations whose user is
 * missing from the reply get no row. Tapping a row opens ChatActivity for that user, and the two
 * system rows open their own screens.
 */
package com.elnovik.xiugr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ChatActivity;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.SystemHelpActivity;
import com.elnovik.xiugr.activity.SystemNoticeActivity;
import com.elnovik.xiugr.adapter.ChatAllHistoryAdapter;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.base.SystemUserId;
import com.elnovik.xiugr.bean.chatList.UserInfoResults;
import com.elnovik.xiugr.bean.chatList.UserListResult;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.ChatListService;
import com.elnovik.xiugr.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 聊天列表页面：系统通知、小助手，以及与每个用户的会话（用户资料来自 /chatList）
 */
public class MainFragment3 extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private View rootView;
    private ListView chat_history_listview;
    private TextView no_chat_history_text;
    private TextView system_notice_unread;
    private TextView system_help_unread;
    private ChatAllHistoryAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made once per fragment, so it outlives view recreation; onCreateView
        // binds it to each new list view.
        mAdapter = new ChatAllHistoryAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_list, null);
        chat_history_listview = (ListView) rootView.findViewById(R.id.chat_history_listview);
        no_chat_history_text = (TextView) rootView.findViewById(R.id.no_chat_history_text);
        system_notice_unread = (TextView) rootView.findViewById(R.id.chat_list_system_notice_unread);
        system_help_unread = (TextView) rootView.findViewById(R.id.chat_list_system_help_unread);
        chat_history_listview.setAdapter(mAdapter);
        chat_history_listview.setOnItemClickListener(this);
        rootView.findViewById(R.id.chat_list_system_notice).setOnClickListener(this);
        rootView.findViewById(R.id.chat_list_system_help).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainFragment3");
        // Refreshing on every resume picks up messages that were read or received while another
        // screen was in front.
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFragment3");
    }

    /**
     * Rebuilds the list from the chat conversations: the system accounts go to their own rows, the
     * others are shown newest first with the users' data from the server.
     */
    private void refresh() {
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // get returns null when there was never a conversation with that account, and unreadCount
        // counts that as 0.
        showUnread(system_notice_unread, conversations.get(SystemUserId.VIDEO_ADMIN));
        showUnread(system_help_unread, conversations.get(SystemUserId.ADMIN));
        final List<EMConversation> userConversations = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations.values()) {
            String userName = conversation.getUserName();
            // Skips the three system accounts (PUSH_ADMIN has no row at all) and any conversation
            // with no last message, which the sort below needs to be non-null.
            if (userName.equals(SystemUserId.VIDEO_ADMIN) || userName.equals(SystemUserId.ADMIN)
                    || userName.equals(SystemUserId.PUSH_ADMIN) || conversation.getLastMessage() == null) {
                continue;
            }
            userConversations.add(conversation);
        }
        Collections.sort(userConversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                // The arguments are reversed to sort by descending time: a message at 2000 sorts
                // before one at 1000.
                return Long.compare(c2.getLastMessage().getMsgTime(), c1.getLastMessage().getMsgTime());
            }
        });
        // With nothing to look up, no request is sent and the empty text shows at once.
        if (userConversations.isEmpty()) {
            mAdapter.clear();
            showEmpty();
            return;
        }
        // Builds a comma-separated id list in sorted order, for example "u1,u2,u3".
        StringBuilder userIds = new StringBuilder();
        for (EMConversation conversation : userConversations) {
            if (userIds.length() > 0) {
                userIds.append(",");
            }
            userIds.append(conversation.getUserName());
        }
        new ChatListService().getUserListByIds(userIds.toString(), new BaseServiceCallBack<UserListResult>() {
            @Override
            public void onSuccess(UserListResult result) {
                // Indexes the returned users by id, so the rows follow the sorted conversations
                // and not the order of the reply.
                Map<String, UserInfoResults> users = new HashMap<String, UserInfoResults>();
                for (UserInfoResults user : result.getUserInfoResults()) {
                    users.put(user.getUserId(), user);
                }
                // Clearing only once the reply arrives keeps the old rows visible while the
                // request runs.
                mAdapter.clear();
                for (EMConversation conversation : userConversations) {
                    UserInfoResults user = users.get(conversation.getUserName());
                    if (user != null) {
                        // The time (epoch milliseconds of the last message) and the unread count
                        // are passed as strings.
                        mAdapter.add(new ChatAllHistoryAdapter.ChatHistoryItem(user,
                                String.valueOf(conversation.getLastMessage().getMsgTime()),
                                String.valueOf(unreadCount(conversation))));
                    }
                }
                showEmpty();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // When the server says the user is not signed in, the login screen opens instead
                // of a toast.
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    LogUtil.d("getUserListByIds() failed: " + showMessage);
                    Toast.makeText(getActivity(), showMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showEmpty() {
        // The empty text shows whenever the adapter has no rows, including when no conversation
        // matched a returned user.
        no_chat_history_text.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts unread messages among those the conversation has loaded; a null conversation gives 0.
     */
    private static int unreadCount(EMConversation conversation) {
        int count = 0;
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.isUnread()) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void showUnread(TextView label, EMConversation conversation) {
        int count = unreadCount(conversation);
        label.setText(String.valueOf(count));
        // INVISIBLE rather than GONE keeps the row's layout unchanged when the count is 0.
        label.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // Passes the tapped user's id to the chat screen under "userId".
        intent.putExtra("userId", mAdapter.getItem(position).getUserInfoResult().getUserId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_list_system_notice:
                startActivity(new Intent(getActivity(), SystemNoticeActivity.class));
                break;
            case R.id.chat_list_system_help:
                startActivity(new Intent(getActivity(), SystemHelpActivity.class));
                break;
        }
    }
}
