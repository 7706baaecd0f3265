package com.elnovik.live;

import android.app.Activity;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Base of the live screens: MessageHandler passes the Agora engine's events to the screen set
 * through MyApplication.setEngineEventHandlerActivity. Each event does nothing here; a screen
 * overrides the ones it needs. The events may come from a thread other than the UI thread, so
 * screens touch views through runOnUiThread.
 */
public class BaseEngineEventHandlerActivity extends Activity {

    /**
     * Each handler is empty, so a screen that overrides none of them simply ignores the engine,
     * and an override has nothing to gain by calling super. Only the events listed here reach a
     * screen.
     */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUpdateSessionStats(IRtcEngineEventHandler.RtcStats stats) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid) {
    }

    public void onError(int err) {
    }
}
