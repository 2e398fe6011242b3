/*
 * Eases animations with (t-1)^5 + 1: fast start, slow finish; t=0.5 gives 0.96875.
 */
package com.quadevik.easy.rootappkiller.slide;

import android.view.animation.Interpolator;

/**
 * <br>功能描述：
 * 五次插值器
 */
class QuinticInterpolator implements Interpolator {
    public QuinticInterpolator() {
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * (t * t * t * t) + 1.0f;
    }
}
