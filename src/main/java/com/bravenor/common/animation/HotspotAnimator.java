package com.bravenor.common.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Makes a hotspot's background pulse: it grows and fades, then shrinks back, without end.
 */
public class HotspotAnimator {

    private static final long PULSE_DURATION = 900;

    /**
     * Starts the pulse on the given view; a null view is ignored. The animation runs until the
     * view is removed or its animation is cleared.
     */
    public static void startAnimation(Context context, View view) {
        if (view == null) {
            return;
        }
        AnimationSet pulse = new AnimationSet(true);

        ScaleAnimation scale = new ScaleAnimation(0.7f, 1.2f, 0.7f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setRepeatCount(Animation.INFINITE);
        scale.setRepeatMode(Animation.REVERSE);

        AlphaAnimation alpha = new AlphaAnimation(1f, 0.3f);
        alpha.setRepeatCount(Animation.INFINITE);
        alpha.setRepeatMode(Animation.REVERSE);

        pulse.addAnimation(scale);
        pulse.addAnimation(alpha);
        pulse.setDuration(PULSE_DURATION);
        view.startAnimation(pulse);
    }
}
