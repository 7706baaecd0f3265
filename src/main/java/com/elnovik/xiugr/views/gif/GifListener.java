/*
 * Receives a GIF's end with an error code, and its frame count.
 */
package com.elnovik.xiugr.views.gif;

public interface GifListener {
    int LOOP_ONLY = 1;
    int FRAME_COUNT_ONLY = 2;
    int LOOP_AND_FRAME_COUNT = 3;

    void gifEnd(int errorCode);
    void frameCount(int frameCount);
}
