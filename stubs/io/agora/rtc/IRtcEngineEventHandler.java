package io.agora.rtc;

/**
 * Stand-in for the Agora RTC SDK: the engine's event handler. RtcEngine (a stand-in too) calls
 * these on the main looper; all do nothing unless overridden.
 */
public abstract class IRtcEngineEventHandler {

    /**
     * Call statistics; the stand-in has none to give.
     */
    public static class RtcStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUpdateSessionStats(RtcStats stats) {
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
