package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Agora RTC SDK: no camera, renderer or media server. Renderer views are plain
 * SurfaceViews that stay blank. Engines made in this process meet in channels by name:
 * <ul>
 * <li>joinChannel calls back onJoinChannelSuccess, and onUserJoined on both sides for every
 * engine already in the channel; leaveChannel calls back onUserOffline on the engines that
 * stay.</li>
 * <li>onFirstLocalVideoFrame comes once the preview is started and a local canvas is set;
 * onFirstRemoteVideoDecoded and onFirstRemoteVideoFrame come once a remote canvas is set for a
 * user who is in the same channel, with a video that is not muted.</li>
 * <li>Only muting the local video matters (it holds back the remote first frames above); the
 * other mutes do nothing. Every callback runs later on the main looper.</li>
 * </ul>
 * All calls return 0, except joinChannel while already in a channel (-17, rejected).
 */
public class RtcEngine {
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    /**
     * Every first-frame callback gives this fixed 640x480 size, where Agora reports the real video
     * size.
     */
    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 480;

    private static final Map<String, List<RtcEngine>> channels = new HashMap<String, List<RtcEngine>>();

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinTime;
    private boolean previewing;
    private VideoCanvas localCanvas;
    private boolean localFrameSent;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<Integer, VideoCanvas>();
    private final Set<Integer> remoteFramesSent = new HashSet<Integer>();
    private boolean localVideoMuted;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String vendorKey, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        return 0;
    }

    public synchronized int startPreview() {
        previewing = true;
        sendFirstLocalFrame();
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public synchronized int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        localFrameSent = false;
        sendFirstLocalFrame();
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        synchronized (RtcEngine.class) {
            synchronized (this) {
                remoteCanvases.put(canvas.uid, canvas);
                remoteFramesSent.remove(canvas.uid);
                sendFirstRemoteFrames();
            }
        }
        return 0;
    }

    /**
     * The key and info are not checked. A uid of 0 gets one made up, as the SDK does.
     */
    public int joinChannel(String key, final String channelName, String info, int uid) {
        synchronized (RtcEngine.class) {
            synchronized (this) {
                if (channel != null) {
                    return ERR_JOIN_CHANNEL_REJECTED;
                }
                channel = channelName;
                // The made-up uid comes from uptime; the mask and the set low bit keep it positive
                // and never 0.
                this.uid = uid != 0 ? uid : (int) (SystemClock.uptimeMillis() & 0x7fffffff) | 1;
                joinTime = SystemClock.elapsedRealtime();
                final int myUid = this.uid;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The elapsed time is always 0 here; Agora reports the milliseconds the
                        // join took.
                        handler.onJoinChannelSuccess(channelName, myUid, 0);
                    }
                });
                List<RtcEngine> others = channels.get(channelName);
                if (others == null) {
                    others = new ArrayList<RtcEngine>();
                    channels.put(channelName, others);
                }
                for (final RtcEngine other : others) {
                    final int otherUid = other.uid;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onUserJoined(otherUid, elapsed());
                        }
                    });
                    post(new Runnable() {
                        @Override
                        public void run() {
                            other.handler.onUserJoined(myUid, other.elapsed());
                        }
                    });
                }
                others.add(this);
                for (RtcEngine engine : others) {
                    engine.sendFirstRemoteFrames();
                }
            }
        }
        return 0;
    }

    /**
     * The leaving engine gets no callback, unlike Agora, which calls onLeaveChannel once the
     * channel is left.
     */
    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            synchronized (this) {
                if (channel == null) {
                    return 0;
                }
                List<RtcEngine> others = channels.get(channel);
                others.remove(this);
                if (others.isEmpty()) {
                    channels.remove(channel);
                }
                final int myUid = uid;
                for (final RtcEngine other : others) {
                    other.remoteFramesSent.remove(myUid);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            other.handler.onUserOffline(myUid);
                        }
                    });
                }
                channel = null;
                remoteFramesSent.clear();
            }
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        synchronized (RtcEngine.class) {
            synchronized (this) {
                localVideoMuted = muted;
                if (channel != null && !muted) {
                    for (RtcEngine engine : channels.get(channel)) {
                        engine.sendFirstRemoteFrames();
                    }
                }
            }
        }
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int renewDynamicKey(String key) {
        return 0;
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinTime);
    }

    private void sendFirstLocalFrame() {
        if (previewing && localCanvas != null && !localFrameSent) {
            localFrameSent = true;
            post(new Runnable() {
                @Override
                public void run() {
                    handler.onFirstLocalVideoFrame(VIDEO_WIDTH, VIDEO_HEIGHT, 0);
                }
            });
        }
    }

    /**
     * Calls back the first remote frame of each user in this engine's channel who has a canvas
     * here and sends video; callers hold the class lock.
     */
    private void sendFirstRemoteFrames() {
        if (channel == null) {
            return;
        }
        for (RtcEngine other : channels.get(channel)) {
            final int otherUid = other.uid;
            if (other != this && !other.localVideoMuted && remoteCanvases.containsKey(otherUid)
                    && remoteFramesSent.add(otherUid)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFirstRemoteVideoDecoded(otherUid, VIDEO_WIDTH, VIDEO_HEIGHT, elapsed());
                        handler.onFirstRemoteVideoFrame(otherUid, VIDEO_WIDTH, VIDEO_HEIGHT, elapsed());
                    }
                });
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
