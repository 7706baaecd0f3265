/*
 * Shows messages of the "videoAdmin" chat conversation in two tabs, unread and read, with the
 * unread tab selected first. initData runs on every onResume and each tab switch. It reloads all
 * messages, splits them by read flag, and fills the adapter from the list that msgTag names.
 * Tapping an item opens the video named by the message's VIDEO_ID attribute; in the unread tab the
 * tap also marks that message read. The adapter is filled in the same order as the tab's list,
 * since onItemClick indexes that list by the adapter position.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.NoticeMsgAdapter;
import com.elnovik.xiugr.easemob.HXMessageAttribute;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class SystemNoticeActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener{

    private RelativeLayout system_notice_back;
    private View unread_line,read_line;
    private TextView unread_textView,read_textView;
    private ListView notice_msg_listview;
    private TextView no_system_message_text;
    private NoticeMsgAdapter adapter;
    private EMConversation conversation;
    /**
     * All messages from the last reload; the two lists below hold its unread and read subsets, in
     * the same order.
     */
    private List<EMMessage> msgs = new ArrayList<EMMessage>();
    private List<EMMessage> readMsgs = new ArrayList<EMMessage>();
    private List<EMMessage> unreadMsgs = new ArrayList<EMMessage>();
    /**
     * Current tab, "unread" or "read"; initData and onItemClick treat any value other than
     * "unread" as the read tab.
     */
    private String msgTag = "unread";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readMsgs = new ArrayList<EMMessage>();
        unreadMsgs = new ArrayList<EMMessage>();
        msgs = new ArrayList<EMMessage>();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        initData();
    }

    private void initData() {
        // Clearing all three lists and the adapter first keeps repeated reloads from duplicating
        // entries.
        msgs.clear();
        unreadMsgs.clear();
        readMsgs.clear();
        adapter.clear();
        conversation = EMChatManager.getInstance().getConversationByType("videoAdmin", EMConversation.EMConversationType.Chat);
        msgs.addAll(conversation.getAllMessages());
        for (int j = 0; j < msgs.size(); j++) {
            EMMessage message = msgs.get(j);
            // Read state is taken at reload time. A message marked read by a tap moves to the read
            // tab only at the next reload, for example on returning from the video screen.
            if (message.isUnread()){
                unreadMsgs.add(message);
            }else{
                readMsgs.add(message);
            }
        }
        if (msgTag.equals("unread")){
            adapter.addAll(unreadMsgs);
        }else{
            adapter.addAll(readMsgs);
        }
        // An empty tab hides the list and shows the placeholder text instead.
        if (adapter.getCount() > 0){
            notice_msg_listview.setVisibility(View.VISIBLE);
            no_system_message_text.setVisibility(View.GONE);
            // Opens the list at its last item.
            notice_msg_listview.setSelection(adapter.getCount() - 1);
        }else{
            notice_msg_listview.setVisibility(View.GONE);
            no_system_message_text.setVisibility(View.VISIBLE);
        }
    }

    private void initView(){
        setContentView(R.layout.system_notice_layout);
        system_notice_back = (RelativeLayout) findViewById(R.id.system_notice_back);
        unread_textView = (TextView) findViewById(R.id.unread_textView);
        read_textView = (TextView) findViewById(R.id.read_textView);
        unread_line = findViewById(R.id.unread_line);
        read_line = findViewById(R.id.read_line);
        notice_msg_listview = (ListView) findViewById(R.id.notice_msg_listview);
        no_system_message_text = (TextView) findViewById(R.id.no_system_message_text);
        adapter = new NoticeMsgAdapter(this);
        notice_msg_listview.setAdapter(adapter);
    }

    private void initEvent(){
        system_notice_back.setOnClickListener(this);
        unread_textView.setOnClickListener(this);
        read_textView.setOnClickListener(this);
        notice_msg_listview.setOnItemClickListener(this);
    }

    /**
     * Highlights the unread tab's text and underline, greys the read tab, then reloads.
     */
    private void onSelectUnread(){
        unread_textView.setTextColor(getResources().getColor(R.color.actionbarred));
        read_textView.setTextColor(getResources().getColor(R.color.gray_normal));
        unread_line.setVisibility(View.VISIBLE);
        read_line.setVisibility(View.INVISIBLE);
        msgTag = "unread";
        initData();
    }

    /**
     * Mirror of onSelectUnread for the read tab.
     */
    private void onSelectRead() {
        unread_textView.setTextColor(getResources().getColor(R.color.gray_normal));
        read_textView.setTextColor(getResources().getColor(R.color.actionbarred));
        unread_line.setVisibility(View.INVISIBLE);
        read_line.setVisibility(View.VISIBLE);
        msgTag = "read";
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.system_notice_back:
                finish();
                break;
            case R.id.unread_textView:
                onSelectUnread();
                break;
            case R.id.read_textView:
                onSelectRead();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            String videoId = "";
            if (msgTag.equals("unread")) {
                // If reading the attribute throws, the catch below runs before the message is
                // marked read, so the tap only logs.
                videoId = unreadMsgs.get(position).getStringAttribute(HXMessageAttribute.VIDEO_ID);
                // The unread list holds the same message objects as msgs, so a match by message id
                // finds the tapped one. The current tab is not refreshed here.
                for (int k = 0; k < msgs.size(); k++) {
                    if (msgs.get(k).getMsgId().equals(unreadMsgs.get(position).getMsgId())){
                        conversation.markMessageAsRead(msgs.get(k).getMsgId());
                        break;
                    }
                }
            }else{
                videoId = readMsgs.get(position).getStringAttribute(HXMessageAttribute.VIDEO_ID);
            }
            Intent intent = new Intent();
            intent.putExtra("videoId",videoId);
            intent.setClass(this,VideoDetailActivity.class);
            startActivity(intent);
        }catch (EaseMobException e){
            LogUtil.d("",e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
