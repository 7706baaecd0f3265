package com.elnovik.xiugr.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The anchor's list of viewers who asked for a mic link (chat-room code 2001), each marked as
 * linked or waiting. A tap on a row goes to the owner's listener.
 * <p>
 * The owner changes the list (mData) on the UI thread; the shown rows are a copy taken on the UI
 * thread by refreshList() and showPopWin().
 */
public class AnchorConnectMicPopupWindow extends PopupWindow {
    /**
     * Copy-on-write, so a for-each over it, as in getConnectedMicCount, walks a snapshot and never
     * throws ConcurrentModificationException.
     */
    public List<TUserBean> mData = new CopyOnWriteArrayList<>();
    /**
     * The adapter reads only this copy, so changes to mData reach the rows only through
     * refreshList().
     */
    private final List<TUserBean> mShown = new ArrayList<>();
    /**
     * Users whose request came in since the anchor last opened the list.
     */
    private final Set<String> mReceived = new HashSet<>();

    private Activity mActivity;
    private ConnectMicAdapter mAdapter;
    private OnAnchorConnectMicPopupWindowItemClickListener mOnAnchorConnectMicPopupWindowItemClickListener;

    public AnchorConnectMicPopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_anchor_connect_mic_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        ListView listView = (ListView) contentView.findViewById(R.id.view_anchor_connect_mic_list);
        listView.setEmptyView(contentView.findViewById(R.id.view_anchor_connect_mic_empty));
        mAdapter = new ConnectMicAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnAnchorConnectMicPopupWindowItemClickListener != null) {
                    // The position is a row of mShown. mData may have changed since the last
                    // refresh, so the same index there could name another user.
                    mOnAnchorConnectMicPopupWindowItemClickListener.onItemClick(position, mShown.get(position));
                }
            }
        });
    }

    public void setmOnAnchorConnectMicPopupWindowItemClickListener(OnAnchorConnectMicPopupWindowItemClickListener listener) {
        mOnAnchorConnectMicPopupWindowItemClickListener = listener;
    }

    public void showPopWin(Activity activity) {
        // Refreshed before showing, so the rows match mData at the moment the popup opens.
        refreshList();
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the current list; call on the UI thread.
     */
    public void refreshList() {
        // Cleared and refilled in place, because the adapter reads this same list object.
        mShown.clear();
        mShown.addAll(mData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * @return the user's index in mData, or -1
     */
    public int findPosition(String userId) {
        for (int i = 0; i < mData.size(); i++) {
            // Each userId appears at most once in mData, because addUser replaces an existing
            // entry instead of adding a second one.
            if (mData.get(i).userId.equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds the sender of a mic-link request, with the profile and connectMicId the message carries.
     * A second request from a listed user replaces the first.
     */
    public void addUser(EMMessage message) {
        TUserBean bean = new TUserBean();
        bean.userId = message.getFrom();
        // A missing attribute becomes "", so getConnectMicIdByUserId returns "" for such a user,
        // not null.
        bean.connectMicId = message.getStringAttribute("connectMicId", "");
        bean.photoUrl = message.getStringAttribute("photoUrl", "");
        bean.nickName = message.getStringAttribute("nickName", "");
        bean.signature = message.getStringAttribute("signature", "");
        bean.age = message.getIntAttribute("age", 0);
        bean.sex = message.getIntAttribute("sex", PreferenceConstant.MALE_INT);
        bean.vipLevel = message.getIntAttribute("vipLevel", 0);
        bean.isVerified = message.getIntAttribute("isVerified", 1);
        int position = findPosition(bean.userId);
        if (position > -1) {
            // The linked flag carries over, so a repeat request from a linked user keeps that user
            // counted by getConnectedMicCount.
            bean.checked = mData.get(position).checked;
            // set keeps the user's place in the list rather than moving them to the end.
            mData.set(position, bean);
        } else {
            mData.add(bean);
        }
        // A set counts distinct users, so a repeated request does not raise
        // getReceivedConnectMicRequest.
        synchronized (mReceived) {
            mReceived.add(bean.userId);
        }
    }

    public void removeUser(EMMessage message) {
        removeUser(message.getFrom());
    }

    /**
     * A user who is not in mData is still dropped from mReceived.
     */
    public void removeUser(String userId) {
        int position = findPosition(userId);
        if (position > -1) {
            mData.remove(position);
        }
        synchronized (mReceived) {
            mReceived.remove(userId);
        }
    }

    /**
     * Marks the user as linked (true) or waiting (false).
     */
    public void setUserStatus(String userId, boolean checked) {
        int position = findPosition(userId);
        if (position > -1) {
            // The bean is changed in place. mShown holds the same bean objects, so a row drawn
            // later shows the new state even before refreshList().
            mData.get(position).checked = checked;
        }
    }

    public int getConnectedMicCount() {
        int count = 0;
        for (TUserBean bean : mData) {
            if (bean.checked) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return the connectMicId of the user's request, or null if the user is not listed
     */
    public String getConnectMicIdByUserId(String userId) {
        int position = findPosition(userId);
        return position > -1 ? mData.get(position).connectMicId : null;
    }

    /**
     * The number of listed requests that came in since the last clearReceivedConnectMicRequest().
     */
    public int getReceivedConnectMicRequest() {
        // HashSet is not thread-safe, so every access to mReceived goes through a lock on it.
        synchronized (mReceived) {
            return mReceived.size();
        }
    }

    public void clearReceivedConnectMicRequest() {
        synchronized (mReceived) {
            mReceived.clear();
        }
    }

    private class ConnectMicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShown.size();
        }

        @Override
        public TUserBean getItem(int position) {
            return mShown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every field below is set on each call. That way a recycled row
            // keeps nothing from its previous user.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.view_anchor_connect_mic_item, parent, false);
            }
            TUserBean bean = getItem(position);
            ImageLoader.getInstance().displayImage(bean.photoUrl,
                    (ImageView) convertView.findViewById(R.id.view_anchor_connect_mic_item_avatar));
            ((TextView) convertView.findViewById(R.id.view_anchor_connect_mic_item_nickname)).setText(bean.nickName);
            TextView state = (TextView) convertView.findViewById(R.id.view_anchor_connect_mic_item_state);
            state.setText(bean.checked ? "连麦中" : "申请连麦");
            state.setTextColor(bean.checked ? 0xFF4CAF50 : 0xFFFF4081);
            return convertView;
        }
    }

    public interface OnAnchorConnectMicPopupWindowItemClickListener {
        void onItemClick(int position, TUserBean tUserBean);
    }

    /**
     * A viewer who asked for a mic link.
     */
    public static class TUserBean {
        public String userId;
        public String connectMicId;
        public String photoUrl;
        public String nickName;
        public String signature;
        public Integer age;
        public Integer sex;
        public int vipLevel;
        public Integer isVerified;
        /**
         * True while the user is linked.
         */
        public boolean checked;
    }
}
