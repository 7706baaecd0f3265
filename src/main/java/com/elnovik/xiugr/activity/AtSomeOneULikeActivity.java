/*
 * Lets the user pick which female contacts to @-mention, starting from the list passed in and
 * handing back the updated list as the activity result. Loading runs as a chain of steps. Chat
 * conversations that hold messages are read from the EaseMob store and sorted newest first, and
 * their user names are collected without the admin accounts. The server's user list is then
 * fetched, and any conversation users it did not return are fetched by id. The merged user info is
 * filtered to females and shown, with earlier picks preselected. Row taps toggle selection on the
 * shared listData items, and the back view rebuilds userIAtList from them before finishing.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.AtSomeOneULikeAdapter;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.UserIAt;
import com.elnovik.xiugr.bean.chatList.UserInfoResults;
import com.elnovik.xiugr.bean.chatList.UserListResult;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.ChatListService;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class AtSomeOneULikeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View back;
    private ListView listView;
    private AtSomeOneULikeAdapter adapter;

    /**
     * Conversation user names; acquireTheRestUserFromServer later cuts this down to the names the
     * server's first list did not contain.
     */
    private List<String> usersFromHXDb = new ArrayList<>();
    private List<String> usersFromServer = new ArrayList<>();
    private List<EMConversation> conversationList = new ArrayList<>();

    /**
     * Rows in adapter order; onItemClick indexes into it by position and extractUserIAt reads the
     * selections from it.
     */
    private List<AtSomeOneULikeAdapter.Item> listData = new ArrayList<>();
    /**
     * Merged user info from both server calls, which setData4ListView turns into rows.
     */
    private List<UserInfoResults> userInfoResultsList = new ArrayList<>();

    /**
     * Holds the incoming selection while rows are built, then is replaced by the final selection
     * when the back view is tapped.
     */
    private List<UserIAt> userIAtList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching Intent must carry a "userIAt" list, because addAll needs a non-null list.
        List<UserIAt> userIAts = getIntent().getParcelableArrayListExtra("userIAt");
        userIAtList.addAll(userIAts);
        initView();
        initEvent();
        // Loading starts only after initView, since the chained callbacks end by filling the
        // adapter.
        initData();
    }

    private void initView() {
        StatusBarUtils.setStatusBarColored(this, getResources().getColor(R.color.text_selector_true));
        setContentView(R.layout.activity_atsomeoneulike);
        back = findViewById(R.id.activity_atsomeoneulike_back);
        listView = (ListView) findViewById(R.id.activity_atsomeoneulike_list);
        adapter = new AtSomeOneULikeAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initEvent() {
        back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        acquireUserFromHXDb();
    }

    //从环信数据库中拿数据
    private void acquireUserFromHXDb() {
        try {
            conversationList.clear();
            conversationList.addAll(loadConversationsWithRecentChat());
            usersFromHXDb.clear();
            for (int i = 0; i < conversationList.size(); i++) {
                EMConversation con = conversationList.get(i);
                // Admin and videoAdmin conversations are left out of the candidate users.
                if (!con.getUserName().equals("admin") && !con.getUserName().equals("videoAdmin")) {
                    usersFromHXDb.add(con.getUserName());
                }
            }
            // The server fetch is chained here so it runs only after the conversation names are
            // ready.
            acquireOrderRelevantFromServer();
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    //从服务端拿用户列表
    private void acquireOrderRelevantFromServer() {
        try {
            new ChatListService().getUserList(new BaseServiceCallBack<UserListResult>() {
                @Override
                public void onSuccess(UserListResult userListResult) {
                    //服务端的用户名单
                    usersFromServer.clear();
                    for (UserInfoResults userInfoResults : userListResult.getUserInfoResults()) {
                        usersFromServer.add(userInfoResults.getUserId());
                    }
                    userInfoResultsList.clear();
                    // The list is replaced with the server's users; the by-id call later appends
                    // to it.
                    userInfoResultsList.addAll(userListResult.getUserInfoResults());
                    acquireTheRestUserFromServer();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                        Intent intent = new Intent();
                        intent.setClass(AtSomeOneULikeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else
                        Toast.makeText(AtSomeOneULikeActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    //用环信会话用户减去服务端已返回的用户,再按id请求其余用户的信息
    private void acquireTheRestUserFromServer() {
        try {
            // Keeps only conversation users the server list lacked, e.g. conversations {a,b,c}
            // minus server {b} leaves {a,c}.
            usersFromHXDb.removeAll(usersFromServer);
            for (int i = 0; i < usersFromHXDb.size(); i++) {
                if (usersFromHXDb.get(i).equals("admin") || usersFromHXDb.get(i).equals("videoAdmin")) {
                    usersFromHXDb.remove(i);
                }
            }
            if (usersFromHXDb.size() > 0) {
                // Joins the ids with commas, e.g. [a,c] becomes "a,c", so one request fetches them
                // all.
                String names = usersFromHXDb.get(0);
                for (int i = 1; i < usersFromHXDb.size(); i++) {
                    names = names + "," + usersFromHXDb.get(i);
                }
                LogUtil.d("names == " + names);
                new ChatListService().getUserListByIds(names, new BaseServiceCallBack<UserListResult>() {
                    @Override
                    public void onSuccess(UserListResult userListResult) {
                        // Adds the extra users to the server list before the rows are built.
                        userInfoResultsList.addAll(userListResult.getUserInfoResults());
                        setData4ListView();
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                            Intent intent = new Intent();
                            intent.setClass(AtSomeOneULikeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else
                            Toast.makeText(AtSomeOneULikeActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                // Every conversation user was already returned, so rows are built from the first
                // list alone.
                setData4ListView();
            }


        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    private void setData4ListView() {
        listData.clear();
        for (UserInfoResults userInfoResults : userInfoResultsList) {
            //只有女性列表
            if (userInfoResults.getSex() == PreferenceConstant.FEMALE_INT) {
                // A row starts selected when its user id is in the incoming @ list.
                if (isSomeOneHasBeenAt(userInfoResults.getUserId())) {
                    listData.add(new AtSomeOneULikeAdapter.Item(userInfoResults, true));
                } else {
                    listData.add(new AtSomeOneULikeAdapter.Item(userInfoResults, false));
                }
            }
        }
        // Clearing first stops rows from a repeated load from stacking up.
        adapter.clear();
        adapter.addAll(listData);
    }

    //判断曾经是否被@过
    private boolean isSomeOneHasBeenAt(String userId) {
        // Linear scan by user id, so the cost grows with the number of incoming entries for each
        // row built.
        for (UserIAt userIAt : userIAtList) {
            if (userIAt.getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private List<EMConversation> loadConversationsWithRecentChat() {
        //获取所有会话
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        //过滤掉没有消息的conversation
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Locks the Hashtable while its values are iterated.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations without messages are skipped, so getLastMessage always has a
                // message to read.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        try {
            // A sort failure is only logged and the unsorted order is used.
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            LogUtil.d("", e);
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                // Orders by descending time, e.g. times 100 and 200 give 1 for (100,200), so the
                // 200 conversation comes first.
                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_atsomeoneulike_back:
                extractUserIAt();
                Intent mIntent = new Intent();
                // The cast holds because userIAtList is created as an ArrayList.
                mIntent.putParcelableArrayListExtra("userIAt", (ArrayList<? extends Parcelable>) userIAtList);
                //把返回数据存入Intent
                this.setResult(RESULT_OK, mIntent);
                finish();
                break;
            default:
                break;
        }
    }

    private void extractUserIAt() {
        // Rebuilt only from listData, so incoming entries without a shown row are not returned.
        userIAtList.clear();
        for (AtSomeOneULikeAdapter.Item item : listData) {
            if (item.isSelected()) {
                userIAtList.add(new UserIAt(item.getUserInfoResults().getUserId(), item.getUserInfoResults().getNickName()));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Changes the tapped row's selection through Item.toggleSelected, then redraws the list.
        listData.get(position).toggleSelected();
        // Redraws the rows so the toggled state shows.
        adapter.notifyDataSetChanged();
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
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches go to Bugtags first, then through normal dispatch.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
