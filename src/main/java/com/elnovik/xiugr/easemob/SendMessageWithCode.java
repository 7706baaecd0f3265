/*
 * Builds Easemob chat messages that carry an integer "code" attribute, which separates system
 * notices, red-packet, challenge and chat-room events from ordinary text. Each one-to-one method
 * creates a send-type message, sets its attributes and a text or video body, sets the peer as
 * receipt, and adds the message to the passed EMConversation. These methods never call sendMessage
 * themselves. The chat-room methods instead mark the message as ChatRoom, send it through the
 * EMChatManager singleton with no callback, and return it to the caller. Some chat-room methods
 * first copy the sender's stored profile from PreferenceHelper through initChatRoomMessage, and
 * the two video methods write a JPEG thumbnail to disk before building their message.
 */
package com.elnovik.xiugr.easemob;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ChatActivity;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds only static builders and no fields; the inputs they share are the SDK singletons, the
 * stored preferences and ChatActivity.toNickName, each read when a method is called.
 */
public class SendMessageWithCode {

    /**
     * 文字聊天开始的消息，带 need=2 属性
     */
    public static void sendMessageCode1(String toChatUsername, EMConversation conversation, int chatTime, String startTime) {
        LogUtil.w("发送特殊Message Code1");
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // The need attribute is set only on this start message; chatTime goes in as an int, and
        // startTime is stored as the string it was given.
        message.setAttribute("need", 2);
        message.setAttribute("code", 1);
        message.setAttribute("chatTime", chatTime);
        message.setAttribute("startTime", startTime);
        TextMessageBody txtBody = new TextMessageBody("聊天开始啦~若十分钟后未得到回复，系统会自动取消聊天，您也可以提前结束聊天。");
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        // The message is only added to the given conversation and no sendMessage call is made
        // here, and the same holds for every method from here through sendMessageCode21.
        conversation.addMessage(message);
    }

    /**
     * 对方选择退出、同意、或超时 自动退出都会到这
     */
    public static void sendMessageCode3(String toChatUsername, EMConversation conversation, int timeOut) {
        LogUtil.w("发送特殊Message Code3");
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setAttribute("code", 3);
        // timeOut is copied unchanged into "type", so the receiver sees the same value that picks
        // the body text below.
        message.setAttribute("type", timeOut);
        // Only 0 selects the chose-to-end refund text; any other value, for example 1, selects the
        // time-is-up text.
        TextMessageBody txtBody = timeOut == 0 ? new TextMessageBody("您选择了结束聊天，剩余钻石已被退回到您的钱包，再去看看别的妹子吧~") : new TextMessageBody("聊天时间到了，想要留住难得的机会，赶快来续时聊天吧~");
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /**
     * 对方十分钟内未回复，系统取消聊天
     *
     * @param toChatUsername
     * @param conversation
     */
    public static void sendMessageCode4(String toChatUsername, EMConversation conversation) {
        LogUtil.w("发送特殊Message Code4");
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // Code 4 carries no attribute besides code; the ten-minute no-reply cancellation is stated
        // only in the fixed body text.
        message.setAttribute("code", 4);
        TextMessageBody txtBody = new TextMessageBody("很抱歉，由于对方十分钟内未回复，系统取消了本次聊天，钻石已被退回到您的钱包。");
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /**
     * 接受续聊
     *
     * @param toChatUsername
     * @param conversation
     * @param chatTime
     * @param startTime
     */
    public static void sendMessageCode5(String toChatUsername, EMConversation conversation, int chatTime, String startTime, int addminute) {
        LogUtil.w("发送特殊Message Code5");
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setAttribute("code", 5);
        message.setAttribute("startTime", startTime);
        message.setAttribute("chatTime", chatTime);
        // addminute appears only in the body text and is not stored as an attribute, so the
        // receiver gets the updated chatTime and startTime but not the increment itself.
        TextMessageBody txtBody = new TextMessageBody("续时" + addminute + "分钟成功，祝你们聊天愉快");
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /**
     * 发送红包文字消息
     *
     * @param toChatUsername
     * @param conversation
     * @param userId
     * @param data
     */
    public static void sendMessageCode6(String toChatUsername, EMConversation conversation, String userId, Intent data) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // Every extra is read with getCharSequenceExtra and cast to String, so an extra stored as
        // a non-String CharSequence throws ClassCastException; messageText fills both the body and
        // the "msg" attribute.
        TextMessageBody txtBody = new TextMessageBody((String) data.getCharSequenceExtra("messageText"));
        message.setAttribute("code", 6);
        // parseInt throws NumberFormatException when the "type" extra is absent or non-numeric,
        // for example "2" gives 2 but "abc" throws, and the message is then never added; "money"
        // below is parsed the same way.
        message.setAttribute("type", Integer.parseInt((String) data.getCharSequenceExtra("type")));
        message.setAttribute("orderId", (String) data.getCharSequenceExtra("orderId"));
        message.setAttribute("msg", (String) data.getCharSequenceExtra("messageText"));
        message.setAttribute("userId", userId);
        message.setAttribute("money", Integer.parseInt((String) data.getCharSequenceExtra("money")));
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /***
     * 发送视频消息
     */
    public static void sendMessageCode7(String toChatUsername, EMConversation conversation, String userId, Intent data, Activity activity) {
        // The duration extra is parsed before the try block, so a missing or non-numeric "dur"
        // throws out of the method before any thumbnail is written.
        int len = Integer.parseInt((String) data.getCharSequenceExtra("dur"));
        String videoPath = (String) data.getCharSequenceExtra("path");
        // The thumbnail goes into the SDK image directory under "thvideo" followed by the current
        // time in milliseconds, which gives a new file name for each call made in a different
        // millisecond.
        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo"
                + System.currentTimeMillis());
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        try {
            // The parent directory is created first because FileOutputStream does not create
            // missing directories and would throw FileNotFoundException.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // createVideoThumbnail returns null when no frame can be decoded, and the check below
            // then falls back to the bundled video icon drawable.
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
            if (bitmap == null) {
                EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
                bitmap = BitmapFactory
                        .decodeResource(
                                activity.getResources(),
                                R.drawable.app_panel_video_icon);
            }
            fos = new FileOutputStream(file);

            // The bitmap is written as JPEG at quality 50 straight into the thumbnail file; the
            // video body later refers to this file only by its absolute path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycling here is possible because the pixels are already on disk or the write
            // failed, and the bitmap is not used afterwards.
            if (bitmap != null) {
                bitmap.recycle();
            }

        }
        File videoFile = new File(videoPath);
        // If the video file does not exist, no message is added at all, but the thumbnail written
        // above stays on disk.
        if (videoFile.exists()) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            message.setAttribute("code", 7);
            message.setAttribute("money", Integer.parseInt((String) data.getCharSequenceExtra("money")));
            // "type" is stored here as the raw String extra, whereas sendMessageCode6 parses its
            // "type" to an int.
            message.setAttribute("type", (String) data.getCharSequenceExtra("type"));
            message.setAttribute("msg", (String) data.getCharSequenceExtra("msg"));
            message.setAttribute("orderId", (String) data.getCharSequenceExtra("orderId"));
            message.setAttribute("userId", userId);
            message.setReceipt(toChatUsername);
            // The duration is passed in whole units of a thousandth of "dur" by integer division,
            // so a "dur" of 12500 becomes 12. The size passed is the video file's length in bytes.
            VideoMessageBody body = new VideoMessageBody(videoFile, file.getAbsolutePath(), len / 1000, videoFile.length());
            message.addBody(body);
            conversation.addMessage(message);
        }
    }

    /**
     * 确认接受红包
     *
     * @param toChatUsername
     * @param conversation
     * @param userId
     * @param money
     */
    public static void sendMessageCode8(String toChatUsername, EMConversation conversation, String userId, int money) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("您已确认查看内容,发送给对方红包");
        // money arrives already as an int, unlike sendMessageCode6, which parses it from a String
        // extra.
        message.setAttribute("code", 8);
        message.setAttribute("userId", userId);
        message.setAttribute("money", money);
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /**
     * 拒绝查看视频，钻石退回
     *
     * @param toChatUsername
     * @param conversation
     * @param userId
     * @param money
     */
    public static void sendMessageCode9(String toChatUsername, EMConversation conversation, String userId, int money) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // The refunded amount is both embedded in the body text and stored as the int "money"
        // attribute.
        TextMessageBody txtBody = new TextMessageBody("您拒绝查看视频，" + money + "颗钻石已被退回到您的钱包。");
        message.setAttribute("code", 9);
        message.setAttribute("userId", userId);
        message.setAttribute("money", money);
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /**
     * 拒绝领取对方的红包
     *
     * @param toChatUsername
     * @param conversation
     * @param userId
     * @param money
     */
    public static void sendMessageCode10(String toChatUsername, EMConversation conversation, String userId, int money) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("你拒绝了领取对方的红包");
        // The body text is fixed, and the declined amount travels only in the "money" attribute.
        message.setAttribute("code", 10);
        message.setAttribute("userId", userId);
        message.setAttribute("money", money);
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /***
     * 提示红包2小时内未被领取将自动退回
     *
     * @param toChatUsername
     * @param conversation
     * @param userId
     */
    public static void sendMessageCode11(String toChatUsername, EMConversation conversation, String userId) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("如果2小时内对方未选择领取您的红包，红包将自动退回到您的钱包。");
        // Code 11 carries only code and userId; the two-hour return notice lives entirely in the
        // fixed text.
        message.setAttribute("code", 11);
        message.setAttribute("userId", userId);
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /**
     * 发送接受挑战的文字消息
     *
     * @param toChatUsername
     * @param conversation
     * @param userId
     * @param type
     * @param orderId
     * @param textContent
     * @param money
     */
    public static void sendMessageCode14(String toChatUsername, EMConversation conversation, String userId, int type, String orderId, String textContent, String money) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // textContent fills both the body and the "msg" attribute. money arrives as a String and
        // is converted by parseInt, which throws NumberFormatException for non-numeric input
        // before anything is added.
        TextMessageBody txtBody = new TextMessageBody(textContent);
        message.setAttribute("code", 14);
        message.setAttribute("type", type);
        message.setAttribute("orderId", orderId);
        message.setAttribute("msg", textContent);
        message.setAttribute("userId", userId);
        message.setAttribute("money", Integer.parseInt(money));
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /**
     * 提示对方2小时内未接受挑战红包将退回
     *
     * @param toChatUsername
     * @param conversation
     * @param userId
     */
    public static void sendMessageCode15(String toChatUsername, EMConversation conversation, String userId) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("如果2小时内对方未接受挑战,红包将退回您账户");
        // Same shape as code 11, with code 15 and the challenge wording in the fixed text.
        message.setAttribute("code", 15);
        message.setAttribute("userId", userId);
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /**
     * 拒绝挑战对方
     *
     * @param toChatUsername
     * @param conversation
     * @param userId
     * @param money
     */
    public static void sendMessageCode16(String toChatUsername, EMConversation conversation, String userId, int money) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("你拒绝了对方的敢玩么挑战。");
        // The only attributes are code 16 and userId, and the body text is fixed.
        message.setAttribute("code", 16);
        message.setAttribute("userId", userId);
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /**
     * 接受挑战发送视频信息
     *
     * @param toChatUsername
     * @param conversation
     * @param userId
     * @param data
     */
    public static void sendMessageCode17(String toChatUsername, EMConversation conversation, String userId, Intent data, Activity activity) {
        // Follows the same thumbnail-then-video flow as sendMessageCode7 and differs only in the
        // code value 17, so the two copies have to be kept in step by hand.
        int len = Integer.parseInt((String) data.getCharSequenceExtra("dur"));
        String videoPath = (String) data.getCharSequenceExtra("path");
        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo"
                + System.currentTimeMillis());
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
            if (bitmap == null) {
                EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
                bitmap = BitmapFactory
                        .decodeResource(
                                activity.getResources(),
                                R.drawable.app_panel_video_icon);
            }
            fos = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }

        }
        File videoFile = new File(videoPath);
        // As in code 7, a missing video file means no message is added, while the thumbnail file
        // remains.
        if (videoFile.exists()) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            message.setAttribute("code", 17);
            message.setAttribute("money", Integer.parseInt((String) data.getCharSequenceExtra("money")));
            message.setAttribute("type", (String) data.getCharSequenceExtra("type"));
            message.setAttribute("msg", (String) data.getCharSequenceExtra("msg"));
            message.setAttribute("orderId", (String) data.getCharSequenceExtra("orderId"));
            message.setAttribute("userId", userId);
            message.setReceipt(toChatUsername);
            // Duration is again truncated by integer division, so a "dur" of 9999 becomes 9.
            VideoMessageBody body = new VideoMessageBody(videoFile, file.getAbsolutePath(), len / 1000, videoFile.length());
            message.addBody(body);
            conversation.addMessage(message);
        }
    }

    /**
     * 查看对方视频
     *
     * @param toChatUsername
     * @param conversation
     * @param userId
     */
    public static void sendMessageCode18(String toChatUsername, EMConversation conversation, String userId) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("您查看了对方的挑战视频，打赏下对方吧~~");
        // Code 18 carries only code and userId with a fixed prompt text.
        message.setAttribute("code", 18);
        message.setAttribute("userId", userId);
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /**
     * 打赏对方
     *
     * @param toChatUsername
     * @param conversation
     * @param money
     * @param userId
     * @param remainingMoney
     */
    public static void sendMessageCode19(String toChatUsername, EMConversation conversation, String money, String userId, int remainingMoney) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // ChatActivity.toNickName is a static field read at call time, so the text uses whatever
        // value was last assigned to it. For example, money "20" with remainingMoney 10 yields a
        // text that names 20 tipped and 10 returned.
        TextMessageBody txtBody = new TextMessageBody("您对" + ChatActivity.toNickName + "的挑战打赏了" + money + "颗钻石，剩下的" + String.valueOf(remainingMoney) + "颗钻石被退回您的钱包。");
        message.setAttribute("code", 19);
        // money is parsed from its String form here and throws NumberFormatException if it is not
        // numeric, before the message reaches the conversation.
        message.setAttribute("money", Integer.parseInt(money));
        message.setAttribute("userId", userId);
        // The same static nickname is also stored as an attribute, next to remainingMoney as an
        // int.
        message.setAttribute("nickName", ChatActivity.toNickName);
        message.setAttribute("remainingMoney", remainingMoney);
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /**
     * 提醒注意聊天用语
     *
     * @param toChatUsername
     * @param conversation
     */
    public static void sendMessageCode21(String toChatUsername, EMConversation conversation) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("请注意您的聊天用语，如涉及色情，恶意骚扰或敏感词，管理员会封号的哦~");
        // Only the code attribute is set; the language warning is fixed text.
        message.setAttribute("code", 21);
        message.addBody(txtBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
    }

    /**
     * Plain chat-room text has no "code" attribute, only the sender profile added by
     * initChatRoomMessage.
     */
    public static EMMessage sendChatRoomCode0(Context context, String toRoom, String textContent) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // The ChatRoom chat type is set before sending so that the receipt set below is used as a
        // room id.
        message.setChatType(EMMessage.ChatType.ChatRoom);
        TextMessageBody txtBody = new TextMessageBody(textContent);
        initChatRoomMessage(context, message);
        message.addBody(txtBody);
        message.setReceipt(toRoom);
        // The send passes a null callback, so success or failure is not reported back; the same
        // message object is then returned to the caller.
        EMChatManager.getInstance().sendMessage(message, null);
        LogUtil.e("发送普通消息成功,message.getFrom():" + message.getFrom());
        return message;
    }

    public static EMMessage sendChatRoomCode1001(Context context, String toRoom) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        // Codes 1001 and 1002 carry an empty text body plus the sender profile, so the event is
        // conveyed by the code value alone.
        TextMessageBody txtBody = new TextMessageBody("");
        message.setAttribute("code", 1001);
        initChatRoomMessage(context, message);
        message.addBody(txtBody);
        message.setReceipt(toRoom);
        EMChatManager.getInstance().sendMessage(message, null);
        return message;
    }

    public static EMMessage sendChatRoomCode1002(Context context, String toRoom) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        TextMessageBody txtBody = new TextMessageBody("");
        // Identical to 1001 except for the code value.
        message.setAttribute("code", 1002);
        initChatRoomMessage(context, message);
        message.addBody(txtBody);
        message.setReceipt(toRoom);
        EMChatManager.getInstance().sendMessage(message, null);
        return message;
    }

    public static EMMessage sendChatRoomCode1003(Context context, String toRoom, int diamondNum) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        TextMessageBody txtBody = new TextMessageBody("");
        message.setAttribute("code", 1003);
        // diamondNum is stored under "diamond_number" alongside the sender profile.
        message.setAttribute("diamond_number", diamondNum);
        initChatRoomMessage(context, message);
        message.addBody(txtBody);
        message.setReceipt(toRoom);
        EMChatManager.getInstance().sendMessage(message, null);
        return message;
    }

    public static EMMessage sendChatRoomCode2001(Context context, String toRoom, String connectMicId) {
        // Codes 2001 to 2006 use CMD messages with an empty-action CmdMessageBody, so their whole
        // payload is in the attributes.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        message.setAttribute("code", 2001);
        message.setAttribute("connectMicId", connectMicId);
        // Among the CMD builders, only 2001 adds the stored sender profile; 2002 to 2006 set just
        // the code and their own attributes.
        initChatRoomMessage(context, message);
        CmdMessageBody cmdBody = new CmdMessageBody("");
        message.addBody(cmdBody);
        message.setReceipt(toRoom);
        EMChatManager.getInstance().sendMessage(message, null);
        return message;
    }

    public static EMMessage sendChatRoomCode2002(Context context, String toRoom) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        // Code 2002 sets no attribute besides the code.
        message.setAttribute("code", 2002);
        CmdMessageBody cmdBody = new CmdMessageBody("");
        message.addBody(cmdBody);
        message.setReceipt(toRoom);
        EMChatManager.getInstance().sendMessage(message, null);
        return message;
    }

    public static EMMessage sendChatRoomCode2003(Context context, String toRoom, String audienceId, String portraitUrl, String nickName) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        message.setAttribute("code", 2003);
        // nickName and photoUrl use the same keys that initChatRoomMessage fills, but here the
        // values come from the caller's arguments rather than from stored preferences.
        message.setAttribute("audienceId", audienceId);
        message.setAttribute("photoUrl", portraitUrl);
        message.setAttribute("nickName", nickName);
        CmdMessageBody cmdBody = new CmdMessageBody("");
        message.addBody(cmdBody);
        message.setReceipt(toRoom);
        EMChatManager.getInstance().sendMessage(message, null);
        return message;
    }

    public static EMMessage sendChatRoomCode2004(Context context, String toRoom, String audienceId) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        message.setAttribute("code", 2004);
        // Code 2004 carries only the audienceId besides its code.
        message.setAttribute("audienceId", audienceId);
        CmdMessageBody cmdBody = new CmdMessageBody("");
        message.addBody(cmdBody);
        message.setReceipt(toRoom);
        EMChatManager.getInstance().sendMessage(message, null);
        return message;
    }

    public static EMMessage sendChatRoomCode2005(Context context, String toRoom) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        // Code 2005 sets no attribute besides the code.
        message.setAttribute("code", 2005);
        CmdMessageBody cmdBody = new CmdMessageBody("");
        message.addBody(cmdBody);
        message.setReceipt(toRoom);
        EMChatManager.getInstance().sendMessage(message, null);
        return message;
    }

    public static EMMessage sendChatRoomCode2006(Context context, String toRoom) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        // Code 2006 sets no attribute besides the code.
        message.setAttribute("code", 2006);
        CmdMessageBody cmdBody = new CmdMessageBody("");
        message.addBody(cmdBody);
        message.setReceipt(toRoom);
        EMChatManager.getInstance().sendMessage(message, null);
        return message;
    }

    private static void initChatRoomMessage(Context context, EMMessage message) {
        // nickName, photoUrl and signature are copied exactly as PreferenceHelper returns them,
        // with no null default, unlike the numeric fields below.
        message.setAttribute("nickName", PreferenceHelper.getNickname(context));
        // vipLevel stays 1 when the stored level is null or non-numeric, because parseInt throws
        // and the catch keeps this initial value; a stored "3" yields 3.
        int vipLevel = 1;
        try {
            vipLevel = Integer.parseInt(PreferenceHelper.getViplevel(context));
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        message.setAttribute("vipLevel", vipLevel);
        // A stored sex of 0 is replaced by PreferenceConstant.MALE_INT, and any other value passes
        // through unchanged; getSex is read twice.
        message.setAttribute("sex", (PreferenceHelper.getSex(context) == 0 ? PreferenceConstant.MALE_INT : PreferenceHelper.getSex(context)));
        message.setAttribute("isVerified", PreferenceHelper.getIsVerified(context) == null ? 1 : PreferenceHelper.getIsVerified(context));
        message.setAttribute("photoUrl", PreferenceHelper.getPhotoUrl(context));
        message.setAttribute("age", PreferenceHelper.getAge(context) == null ? 0 : PreferenceHelper.getAge(context));
        message.setAttribute("signature", PreferenceHelper.getSignature(context));
    }
}
