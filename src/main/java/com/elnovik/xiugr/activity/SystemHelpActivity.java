/*
 * Lists every message of the "admin" chat conversation from the EaseMob chat SDK, with the list
 * scrolled to its end. onCreate resets the SDK helper's notifier, then builds the views, sets the
 * back listener and loads the list. If any of these steps throws, the error is logged and the
 * screen closes. Opening the screen marks that whole conversation as read.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bugtags.library.Bugtags;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.SystemMsgAdapter;
import com.elnovik.xiugr.easemob.controller.HXSDKHelper;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.List;

public class SystemHelpActivity extends Activity implements View.OnClickListener {

    private RelativeLayout system_msg_back;
    private ListView system_msg_xListView;
    /**
     * Fetched once in initData; the list is not reloaded while the screen stays open.
     */
    private EMConversation conversation;
    private List<EMMessage> msgs;
    private SystemMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            HXSDKHelper.getInstance().getNotifier().reset();
            initView();
            initEvent();
            initData();
        } catch (Exception e) {
            LogUtil.e("", e);
            finish();
        }
    }

    private void initView() {
        setContentView(R.layout.system_help_layout);
        system_msg_back = (RelativeLayout) findViewById(R.id.system_msg_back);
        system_msg_xListView = (ListView) findViewById(R.id.system_msg_xListView);
    }

    private void initEvent() {
        system_msg_back.setOnClickListener(this);
    }

    private void initData() {
        conversation = EMChatManager.getInstance().getConversationByType("admin", EMConversation.EMConversationType.Chat);
        // Marked read before the list is built, so opening the screen counts as reading even if
        // the user leaves at once.
        conversation.markAllMessagesAsRead();
        msgs = conversation.getAllMessages();
        adapter = new SystemMsgAdapter(this, msgs);
        system_msg_xListView.setAdapter(adapter);
        // The guard keeps an empty conversation from selecting index -1.
        if (adapter.getCount() > 0) {
            // Selecting the last index opens the list at its end.
            system_msg_xListView.setSelection(msgs.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_msg_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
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
