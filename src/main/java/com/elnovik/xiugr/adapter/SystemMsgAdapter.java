/*
 * Shows a list of EMMessage system messages, each row with a time line and a text line. getView
 * reuses a ViewHolder per row and reads the message's targetPage, ownerId and backGroundUrl string
 * attributes. For live-room messages it colours the invitation phrase through generateLiveString
 * and attaches a click handler that opens LiveAudienceActivity. The constructor's context is cast
 * to Activity and used to start that activity, so the adapter has to be built with an Activity.
 */
package com.elnovik.xiugr.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elnovik.live.activity.LiveAudienceActivity;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.utils.DateUtils;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists system chat messages. Text messages whose targetPage attribute is "living" become
 * clickable links into a live room; other message types show an empty row.
 */
public class SystemMsgAdapter extends ArrayAdapter<EMMessage> {

    /**
     * One shared factory creates the Spannable for every live-room message.
     */
    private Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    private Activity mActivity;

    public SystemMsgAdapter(Context context, List<EMMessage> messageList) {
        super(context, R.layout.system_msg_moban, messageList);
        // Passing a context that is not an Activity throws ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(getContext()).inflate(R.layout.system_msg_moban, null);

            holder.system_msg_time = (TextView) convertView.findViewById(R.id.system_msg_time);
            holder.system_msg_textview = (TextView) convertView.findViewById(R.id.system_msg_textview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the binding is wrapped; an exception from inflation above is not caught.
        try {

            //获取每条消息
            EMMessage msg = getItem(position);

            //判断消息是文本类型就进行处理
            if (msg.getType().equals(EMMessage.Type.TXT)) {
                //获取消息体
                TextMessageBody txtBody = (TextMessageBody) msg.getBody();

                // msgTime is used as epoch milliseconds for the Date passed to
                // DateUtils.getTimestampString.
                holder.system_msg_time.setText(DateUtils.getTimestampString(new Date(msg.getMsgTime())));
                //判断消息类型，进行不同处理
                String targetPage = msg.getStringAttribute("targetPage", "");

                if (targetPage.equals("living")) {
                    holder.system_msg_textview.setText(generateLiveString(txtBody.getMessage()));
                    // These are captured as final so the click handler keeps this message's
                    // values; a recycled row gets a new listener on its next bind.
                    final String ownerId = msg.getStringAttribute("ownerId", "");
                    final String backGroundUrl = msg.getStringAttribute("backGroundUrl", "");
                    holder.system_msg_textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mActivity, LiveAudienceActivity.class);
                            // The owner id is passed as the room id, and the background URL is
                            // passed alongside it.
                            intent.putExtra("AGORA_ROOM_ID", ownerId);
                            intent.putExtra("AGORA_ROOM_BG", backGroundUrl);
                            mActivity.startActivity(intent);
                        }
                    });

                } else {
                    holder.system_msg_textview.setText(txtBody.getMessage());
                    // Clearing the listener stops a recycled live-room row from keeping its link
                    // when it now shows plain text.
                    holder.system_msg_textview.setOnClickListener(null);
                }
            } else {
                // Other types show an empty row, as a new row does, and drop a recycled row's
                // text, time and live-room link.
                holder.system_msg_time.setText("");
                holder.system_msg_textview.setText("");
                holder.system_msg_textview.setOnClickListener(null);
            }
        } catch (Exception e) {
            // Any exception while binding is logged, and the row is returned with whatever was set
            // so far.
            LogUtil.e("", e);
        }

        return convertView;
    }

    /**
     * Every occurrence of the fixed phrase is coloured blue. A message without the phrase is
     * returned unstyled, and a null message throws, which getView's catch logs.
     */
    private Spannable generateLiveString(String message) {
        Spannable span = spannableFactory.newSpannable(message);
        //处理包含关键字的message
        Pattern livePhrasePattern = Pattern.compile("快来看看吧");
        Matcher matcher = livePhrasePattern.matcher(span);

        while (matcher.find()) {
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
            // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either edge of a match later is not
            // coloured.
            span.setSpan(blueSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }


    /**
     * Stored as the row view's tag so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView system_msg_time;
        TextView system_msg_textview;
    }
}
