/*
 * Start and end x and y for one item's slide animation.
 */
package com.elnovik.xiugr.views.pm;

public class AnimatorParams {
    public int fromX;
    public int fromY;
    public int toX;
    public int toY;
}
