package com.elnovik.xiugr.easemob.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;

/**
 * Shows one notification counting the chat messages that arrived while no chat screen was in
 * front; reset clears it (done when the system help screen opens and on logout).
 */
public class HXNotifier {
    /**
     * Used as both the notification id and the PendingIntent request code, so each new message
     * replaces the one notification rather than adding another.
     */
    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "chat_message";

    private Context appContext;
    private NotificationManager notificationManager;
    private int notifyNum;

    /**
     * Must run before onNewMsg can show anything. NotificationChannel and the channel-taking
     * Builder constructor need API 26.
     */
    synchronized void init(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
    }

    /**
     * Counts the message and shows the count; tapping the notification opens the app.
     */
    public synchronized void onNewMsg(EMMessage message) {
        // Counted even before init, so the first notification shown includes messages counted
        // earlier.
        notifyNum++;
        if (notificationManager == null) {
            return;
        }
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        Notification.Builder builder = new Notification.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                .setContentText("您有" + notifyNum + "条新消息")
                .setAutoCancel(true);
        // getLaunchIntentForPackage may return null; the notification then has no tap action.
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * Clears the count and the notification.
     */
    public synchronized void reset() {
        notifyNum = 0;
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }
}
