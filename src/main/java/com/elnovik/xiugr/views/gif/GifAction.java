/*
 * Receives GIF parse results as RETURN codes, plus loop-end notices.
 */
package com.elnovik.xiugr.views.gif;

public interface GifAction {
    int RETURN_FIRST = 1;
    int RETURN_FINISH = 2;
    int RETURN_CACHE_FINISH = 3;
    int RETURN_ERROR = 4;

    void parseReturn(int result);

    void loopEnd();
}
