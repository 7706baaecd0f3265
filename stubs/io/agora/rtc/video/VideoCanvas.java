package io.agora.rtc.video;

import android.view.SurfaceView;

/**
 * Stand-in for the Agora RTC SDK: ties a renderer view to the local camera or to a remote user's
 * video. The stand-in draws nothing into the view.
 */
public class VideoCanvas {
    public int uid;

    public VideoCanvas(SurfaceView view) {
        this(view, 1, 0);
    }

    /**
     * Unlike Agora's canvas, the view and render mode are not kept.
     */
    public VideoCanvas(SurfaceView view, int renderMode, int uid) {
        this.uid = uid;
    }
}
