/*
 * Forwards each Agora engine event to whichever live screen was last set, and drops the event
 * while no screen is set. Every override does the same thing: read the field once, check it for
 * null, and pass the arguments on unchanged.
 */
package com.elnovik.live;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The Agora engine's event handler: passes each event on to the live screen that is set, and
 * drops it when none is.
 */
public class MessageHandler extends IRtcEngineEventHandler {

    /**
     * volatile because setActivity runs on the UI side while the engine calls back on its own
     * thread, so a newly set screen, or null, becomes visible to the next event.
     */
    private volatile BaseEngineEventHandlerActivity activity;

    /**
     * Passing null stops delivery; events that arrive afterwards are dropped, not queued.
     */
    public void setActivity(BaseEngineEventHandlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Copied into a local so that the null check and the call use the same reference, even if
        // setActivity(null) runs in between.
        BaseEngineEventHandlerActivity activity = this.activity;
        if (activity != null) {
            activity.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        BaseEngineEventHandlerActivity activity = this.activity;
        if (activity != null) {
            activity.onRejoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onUpdateSessionStats(RtcStats stats) {
        BaseEngineEventHandlerActivity activity = this.activity;
        if (activity != null) {
            activity.onUpdateSessionStats(stats);
        }
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        BaseEngineEventHandlerActivity activity = this.activity;
        if (activity != null) {
            activity.onFirstLocalVideoFrame(width, height, elapsed);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        BaseEngineEventHandlerActivity activity = this.activity;
        if (activity != null) {
            activity.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        BaseEngineEventHandlerActivity activity = this.activity;
        if (activity != null) {
            activity.onFirstRemoteVideoFrame(uid, width, height, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        BaseEngineEventHandlerActivity activity = this.activity;
        if (activity != null) {
            activity.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid) {
        BaseEngineEventHandlerActivity activity = this.activity;
        if (activity != null) {
            activity.onUserOffline(uid);
        }
    }

    @Override
    public void onError(int err) {
        BaseEngineEventHandlerActivity activity = this.activity;
        if (activity != null) {
            activity.onError(err);
        }
    }
}
