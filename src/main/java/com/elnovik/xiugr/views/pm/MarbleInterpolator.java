package com.elnovik.xiugr.views.pm;

import android.view.animation.Interpolator;

/**
 * Goes past 1 and comes back to give a bounce. At 0.8, s = -0.8 + 2 = 1.2, which is above 1.1875,
 * so it returns 0.95. At 1, s = 1.25 and it returns 1.
 */
public class MarbleInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // parabola peaking at 1.25, folded back down to give a small bounce past 1
        float s = -(1.25f * input * input) + 2.5f * input;
        // The top of the parabola, above 1.1875, is shifted down by 0.25 so the curve ends at
        // exactly 1.
        if (s > 1.1875f) {
            s -= 0.25f;
        } else if (s > 1.0625f) {
            s = 1.0625f - (s - 1.0625f);
        }
        return s;
    }
}
