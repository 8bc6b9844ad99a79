package com.bravenor.common.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Makes a hotspot's background pulse: it grows from its centre and shrinks back, without end.
 */
public class HotspotAnimator {

    private static final long PULSE_DURATION = 900;

    /**
     * Starts the pulse on the given view; a null view is ignored. The animation runs until the
     * view is removed or its animation is cleared. One animation with the repeat on itself (not a
     * set of repeating parts), so that it also steps correctly where animations are simulated.
     */
    public static void startAnimation(Context context, View view) {
        if (view == null) {
            return;
        }
        // Scales from 60% to 120% about the view's centre. REVERSE brings it back, so one grow and
        // shrink takes 1800 ms.
        ScaleAnimation pulse = new ScaleAnimation(0.6f, 1.2f, 0.6f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(PULSE_DURATION);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pulse);
    }
}
