/*
 * Builds an analytics event from the given category, action and label and sends it to the tracker;
 * a null tracker makes the call do nothing.
 */
package com.bravenor.common.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class EventTracker {
    public static void sendEvent(Tracker t, String category, String action, String label) {
        if (t != null) {
            t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
    }
}
