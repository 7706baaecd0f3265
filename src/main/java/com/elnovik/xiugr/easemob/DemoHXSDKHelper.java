package com.elnovik.xiugr.easemob;

import android.app.Activity;
import android.content.Context;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elnovik.xiugr.easemob.controller.HXSDKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's chat helper. Screens that handle chat messages themselves push themselves while in
 * front (onResume) and pop themselves in onPause; a new one-to-one message that arrives while
 * none is in front is counted in the notification.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    /**
     * Most recently resumed screen first. An empty list means no chat screen is in front.
     */
    private final List<Activity> activityList = new ArrayList<Activity>();
    private EMEventListener eventListener;

    @Override
    public synchronized void onInit(Context context) {
        super.onInit(context);
        initEventListener();
    }

    /**
     * Registered once per helper; a second onInit replaces the earlier listener.
     */
    protected void initEventListener() {
        // Drop the old listener so a repeated onInit does not handle every message twice.
        if (eventListener != null) {
            EMChatManager.getInstance().unregisterEventListener(eventListener);
        }
        eventListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                // Events whose data is not a message are ignored.
                if (!(event.getData() instanceof EMMessage)) {
                    return;
                }
                EMMessage message = (EMMessage) event.getData();
                // Chat room messages belong to the live screens and are never notified.
                if (message.getChatType() != EMMessage.ChatType.ChatRoom && activityList.isEmpty()) {
                    getNotifier().onNewMsg(message);
                }
            }
        };
        EMChatManager.getInstance().registerEventListener(eventListener,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
    }

    public void pushActivity(Activity activity) {
        // One entry per activity. A repeated onResume adds no duplicate, so a single popActivity
        // removes it.
        if (!activityList.contains(activity)) {
            // Index 0 is always the latest screen pushed.
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        // Removing an activity that is not in the list does nothing.
        activityList.remove(activity);
    }
}
