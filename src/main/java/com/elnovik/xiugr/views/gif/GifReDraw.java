/*
 * A single redraw callback that returns an int result.
 */
package com.elnovik.xiugr.views.gif;

public interface GifReDraw {
    int reDraw();
}
