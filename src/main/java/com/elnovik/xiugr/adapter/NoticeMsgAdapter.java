/*
 * Shows chat messages from the Easemob SDK as notice rows, each with the text body and a formatted
 * timestamp. Items are held by the ArrayAdapter, so callers fill the list through its add methods.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.utils.DateUtils;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.Date;

public class NoticeMsgAdapter extends ArrayAdapter<EMMessage> {

    public NoticeMsgAdapter(Context context) {
        super(context, R.layout.system_msg_moban);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.system_notice_moban, null);
            holder.system_msg_time = (TextView) convertView.findViewById(R.id.system_notice_time);
            holder.system_msg_textview = (TextView) convertView.findViewById(R.id.system_notice_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A message whose body is not a TextMessageBody throws ClassCastException here; it is
        // logged, and the row keeps whatever text the recycled view last had.
        try {
            EMMessage message = getItem(position);
            TextMessageBody txtBody = (TextMessageBody) message.getBody();
            holder.system_msg_textview.setText(txtBody.getMessage());
            // getMsgTime is in milliseconds since the epoch, which is what the Date constructor
            // expects.
            holder.system_msg_time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
        } catch (Exception e) {
            LogUtil.e("", e);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView system_msg_time;
        TextView system_msg_textview;
    }
}
