/*
 * Renders the chat history list. Each ChatHistoryItem holds a user's info, the last message time
 * as a string and an unread count as a string. getView binds the avatar with the same URL-tagged
 * async load, the trimmed nickname, a sex icon, and a state badge that shows the VIP level for men
 * and the verification state for women. It also shows the unread count unless it is "0", formats
 * the last message time through TimeUtils, and starts the row's TimeCount with the time left on
 * the user's order. Every parse runs inside one try block, so a malformed number stops binding at
 * that step and is logged.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.bean.chatList.UserInfoResults;
import com.elnovik.xiugr.helpers.IdentityHelper;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.TimeUtils;
import com.elnovik.xiugr.views.TimeCount;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ChatAllHistoryAdapter extends ArrayAdapter<ChatAllHistoryAdapter.ChatHistoryItem> {
    protected ImageLoader loader = ImageLoader.getInstance();
    /**
     * Indexed by VIP level minus one: level 1 uses index 0 (vip1) and level 9 uses index 8 (vip9).
     */
    private int[] vipLevelImg = { R.drawable.person_icon_vip1,
            R.drawable.person_icon_vip2, R.drawable.person_icon_vip3,
            R.drawable.person_icon_vip4, R.drawable.person_icon_vip5,
            R.drawable.person_icon_vip6, R.drawable.person_icon_vip7,
            R.drawable.person_icon_vip8, R.drawable.person_icon_vip9 };
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public ChatAllHistoryAdapter(Context context) {
        super(context, R.layout.row_chat_history);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // The row is inflated against the parent without attaching it, so the layout params
            // from the row XML are resolved for the list.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_chat_history, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.avatar);
            holder.last_message_time = (TextView) convertView.findViewById(R.id.message);
            holder.timecount1 = (TimeCount) convertView.findViewById(R.id.timecount1);
            holder.chatList_standard_sex = (ImageView) convertView.findViewById(R.id.chatList_standard_sex);
            holder.chatList_standard_state = (ImageView) convertView.findViewById(R.id.chatList_standard_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // The tag is compared in onLoadingComplete so that a bitmap arriving after the row was
            // rebound is not shown.
            holder.avatar.setTag(getItem(position).getUserInfoResult().getPhotoUrl());
            loader.loadImage(getItem(position).getUserInfoResult().getPhotoUrl(),imageOptions, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.avatar.setBackgroundResource(R.drawable.user_default_avatar);
                    holder.avatar.setImageBitmap(null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    if (holder.avatar.getTag() != null && holder.avatar.getTag().equals( getItem(position).getUserInfoResult().getPhotoUrl()))
                        holder.avatar.setImageBitmap(loadedImage);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    holder.avatar.setBackgroundResource(R.drawable.user_default_avatar);
                }
            });
            holder.name.setText(getItem(position).getUserInfoResult().getNickName().trim());
            // Male and female are tested separately, and each branch decides what the shared state
            // view shows.
            if (getItem(position).getUserInfoResult().getSex() ==PreferenceConstant.MALE_INT){
                holder.chatList_standard_sex.setImageResource(R.drawable.person_icon_male);
                // The VIP level arrives as a string. For example "3" parses to 3 and selects index
                // 2, the vip3 icon, while "0" hides the badge with GONE.
                int vipLevel = Integer.parseInt(getItem(position).getUserInfoResult().getVipLevel());
                if(vipLevel!=0) {
                    holder.chatList_standard_state.setVisibility(View.VISIBLE);
                    holder.chatList_standard_state
                            .setImageResource(vipLevelImg[vipLevel-1]);
                }else {
                    holder.chatList_standard_state
                            .setVisibility(View.GONE);
                }
            }
            if (getItem(position).getUserInfoResult().getSex() ==PreferenceConstant.FEMALE_INT){
                holder.chatList_standard_sex.setImageResource(R.drawable.person_icon_female);
                // For women the same state view shows the verified or unverified badge, so it is
                // made visible again in case the row was reused from a male without VIP.
                holder.chatList_standard_state.setVisibility(View.VISIBLE);
                if(IdentityHelper.isFemaleVerified(getItem(position).getUserInfoResult().getIsVerified())){
                    holder.chatList_standard_state.setImageResource(R.drawable.person_icon_authe_yes);
                }else {
                    holder.chatList_standard_state.setImageResource(R.drawable.person_icon_authe_no);
                }

            }
            // The unread count is a string, so any value other than exactly "0" is shown.
            // INVISIBLE keeps the label's space so the row layout does not shift.
            if (!getItem(position).getUnread().equals("0")) {
                holder.unreadLabel.setText(getItem(position).getUnread());
                holder.unreadLabel.setVisibility(View.VISIBLE);
            }else
                holder.unreadLabel.setVisibility(View.INVISIBLE);
            LogUtil.d(getItem(position).getLast_message_time());
            // The last message time is stored as a string and parsed to a long before being handed
            // to TimeUtils for display.
            long time = Long.parseLong(getItem(position).getLast_message_time());
            TimeUtils.setTime2(holder.last_message_time, time);
            // The order duration is treated as minutes and the start time as epoch milliseconds,
            // because the duration is multiplied by 60*1000 and the start is compared with
            // System.currentTimeMillis.
            String totalString = getItem(position).getUserInfoResult().getOrderDuration().toString();
            if(totalString.equals("0")){
                holder.timecount1.run(0,false);
            }else {
                long totalTime = Long.parseLong(totalString);
                // When the start time is "0", the full duration is passed with false. For example
                // 30 minutes becomes 1,800,000 ms.
                if(getItem(position).getUserInfoResult().getStartTime().toString().equals("0")){
                    holder.timecount1.run(totalTime*60*1000,false);
                }else {
                    long curr = (System.currentTimeMillis());
                    long start = Long.parseLong(getItem(position).getUserInfoResult().getStartTime().toString());
                    // Elapsed time is compared in whole minutes. For example, with a 30-minute
                    // order that started 10 minutes ago, 10 is not above 30, so the call is
                    // run((1800 - 600) * 1000 = 1,200,000, true). If more minutes have passed than
                    // the duration, 0 is passed.
                    if((curr-start)/(1000*60)>totalTime){
                        holder.timecount1.run(0,false);
                    }else {
                        holder.timecount1.run((totalTime*60-(curr-start)/(1000))*1000,true);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged at error level, unlike the debug-level log in the other user list
            // adapter.
            LogUtil.e("",e);
        }
        return convertView;
    }

    private static class ViewHolder {
        RoundedImageView avatar;
        TextView unreadLabel;
        TextView name;
        TextView last_message_time;
        TimeCount timecount1;
        ImageView chatList_standard_sex;
        ImageView chatList_standard_state;
    }

    /**
     * A row of chat history. The unread count can be replaced later through setUnread, while the
     * user info and time are fixed at construction.
     */
    public static class ChatHistoryItem {
        private UserInfoResults userInfoResult;
        private String last_message_time;
        private String unread;

        public ChatHistoryItem(UserInfoResults userInfoResult, String last_message_time, String unread) {
            this.userInfoResult = userInfoResult;
            this.last_message_time = last_message_time;
            this.unread = unread;
        }

        public UserInfoResults getUserInfoResult() {
            return userInfoResult;
        }
        public String getLast_message_time() {
            return last_message_time;
        }

        public String getUnread() {
            return unread;
        }

        public void setUnread(String unread) {
            this.unread = unread;
        }
    }
}
