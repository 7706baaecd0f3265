/*
 * Turns a list of chat messages into one-line rows for a live room. getView recycles rows through
 * a holder and sends text messages to initItemView, which picks a format by the integer code
 * attribute: plain chat, joining, leaving or a diamond gift. Each generator builds a string that
 * starts with a level tag from generateLevelIconStr, then the nickname, and getSmiledText turns
 * the tags into icons. Messages of other types show empty text.
 */
package com.elnovik.live.adapter;

import static com.elnovik.live.util.MessageUtil.KEY_CODE;
import static com.elnovik.live.util.MessageUtil.KEY_DIAMOND_NUMBER;
import static com.elnovik.live.util.MessageUtil.KEY_NICKNAME;
import static com.elnovik.live.util.MessageUtil.KEY_SEX;
import static com.elnovik.live.util.MessageUtil.KEY_VIP_LEVEL;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elnovik.live.util.LiveEmojiUtils;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.List;

/**
 * 直播消息适配器
 */

public class LiveMessageAdapter extends BaseAdapter {


    /**
     * Values of the code attribute that initItemView switches on.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;

    /**
     * Arguments are level tag, nickname, then message text or diamond count. For example, the tag
     * "[male_lev003] ", nickname Tom and text hi give "[male_lev003] Tom:hi".
     */
    public static final String FORMAT_NORMAL_MESSAGE = "%s%s:%s";
    public static final String FORMAT_CODE1001_MESSAGE = "%s%s来到了房间";
    public static final String FORMAT_CODE1002_MESSAGE = "%s%s离开了房间";
    public static final String FORMAT_CODE1003_MESSAGE = "%s%s  我送了%d颗钻石%s";

    private Context mContext;
    /**
     * Held by reference, not copied, so changes to the caller's list show once the adapter is told
     * its data changed.
     */
    private List<EMMessage> mData;

    public LiveMessageAdapter(Context context, List<EMMessage> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0: mData.size();
    }

    @Override
    public EMMessage getItem(int position) {
        // A position outside the list throws from List.get. A null list gives a null item, and the
        // resulting exception in getView is caught there.
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        try{
            ViewHolder holder;
            // A fresh row is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.live_message_item,null);
                holder.content = (TextView)convertView.findViewById(R.id.live_message_item_content);
                convertView.setTag(holder);

            } else{
                holder = (ViewHolder) convertView.getTag();
            }

            EMMessage message = getItem(position);
            // Only text messages go through the formats. Clearing the text for other types keeps a
            // recycled row from showing stale content.
            if(message.getType() == EMMessage.Type.TXT){
                initItemView(message,holder);
            } else {
                //处理其他类型的消息
                holder.content.setText("");
            }



        } catch (Exception e){
            LogUtil.e("",e);
        }


        return convertView;
    }

    /**
     * 判断code,显示不同的内容
     *
     * @param message
     * @param holder
     */
    private void initItemView(EMMessage message, ViewHolder holder) {

        // An absent code attribute defaults to CODE_0, so plain messages without extras still
        // render as chat lines.
        int extraCode = message.getIntAttribute(KEY_CODE,CODE_0);
        // Codes not listed get empty text, so a recycled row does not keep its earlier text.
        switch (extraCode){
            case CODE_0:
                holder.content.setText(LiveEmojiUtils.getSmiledText(mContext,generateNormalString(message),holder.content));
                break;
            case CODE_1001:
                holder.content.setText(LiveEmojiUtils.getSmiledText(mContext,generateCode1001String(message),holder.content));
                break;
            case CODE_1002:
                holder.content.setText(LiveEmojiUtils.getSmiledText(mContext,generateCode1002String(message),holder.content));
                break;
            case CODE_1003:
                holder.content.setText(LiveEmojiUtils.getSmiledText(mContext,generateCode1003String(message),holder.content));
                break;
            default:
                holder.content.setText("");
                break;
        }
    }

    private String generateNormalString(EMMessage message) {
        // If any step throws, the append never runs and an empty string is returned. An absent
        // nickname attribute falls back to the sender id from getFrom.
        StringBuffer sb = new StringBuffer();
        try{
            String levelIconStr = generateLevelIconStr(message);
            String nickname = message.getStringAttribute(KEY_NICKNAME,message.getFrom());
            // The cast relies on the text type that getView checked before calling here.
            TextMessageBody txtBody = (TextMessageBody)message.getBody();
            sb.append(String.format(FORMAT_NORMAL_MESSAGE,levelIconStr,nickname,txtBody.getMessage()));
        } catch (Exception e){
            LogUtil.e("",e);
        }
        return sb.toString();
    }

    private String generateCode1001String(EMMessage message) {
        StringBuffer sb = new StringBuffer();
        try{
            String levelIconStr = generateLevelIconStr(message);
            String nickname = message.getStringAttribute(KEY_NICKNAME,message.getFrom());
            sb.append(String.format(FORMAT_CODE1001_MESSAGE,levelIconStr,nickname));
        } catch (Exception e){
            LogUtil.e("",e);
        }
        return sb.toString();
    }

    private String generateCode1002String(EMMessage message) {
        StringBuffer sb = new StringBuffer();
        try{
            String levelIconStr = generateLevelIconStr(message);
            String nickname = message.getStringAttribute(KEY_NICKNAME,message.getFrom());
            sb.append(String.format(FORMAT_CODE1002_MESSAGE,levelIconStr,nickname));
        } catch (Exception e){
            LogUtil.e("",e);
        }
        return sb.toString();
    }

    private String generateCode1003String(EMMessage message) {
        StringBuffer sb = new StringBuffer();
        try {
            String levelIconStr = generateLevelIconStr(message);
            String nickname = message.getStringAttribute(KEY_NICKNAME,message.getFrom());
            // Without a diamond_number attribute the line shows 100. With 5 and a level-2 female
            // sender named Ann it reads "[female_lev002] Ann  我送了5颗钻石[diamond]", and addSmiles
            // later colours the count phrase pink.
            int diamondCount = message.getIntAttribute(KEY_DIAMOND_NUMBER,100);
            sb.append(String.format(FORMAT_CODE1003_MESSAGE,levelIconStr,nickname,diamondCount,LiveEmojiUtils.generateDiamondStr()));
        } catch (Exception e){
            LogUtil.e("",e);
        }
        return sb.toString();
    }

    /**
     * 根据EMMessage 获取sex 和 vip_level属性，拼接成[female_lev005]这样的字符串
     * @param message
     * @return
     */
    public String generateLevelIconStr(EMMessage message){
        // Missing sex and vipLevel attributes both default to 1, which yields the level-1 male
        // tag.
        int sex = message.getIntAttribute(KEY_SEX,1);
        int vipLevel = message.getIntAttribute(KEY_VIP_LEVEL,1);
        return LiveEmojiUtils.generateLevelIconStr(sex,vipLevel);
    }

    private class ViewHolder {

        /**
         * Caches the row's text view so recycled rows skip the lookup.
         */
        TextView content;

    }
}
