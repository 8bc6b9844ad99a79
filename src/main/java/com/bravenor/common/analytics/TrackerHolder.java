/*
 * Process-wide singleton that creates one analytics tracker on the first request and returns that
 * same tracker on every later call.
 */
package com.bravenor.common.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Keeps an instance of {@link com.google.android.gms.analytics.Tracker} across the {@link Application} lifecycle.
 */
public class TrackerHolder {
    private static TrackerHolder instance = new TrackerHolder();

    private Tracker mTracker;

    private TrackerHolder() {

    }

    /**
     * Synchronized so that concurrent first calls create only one tracker; the application
     * argument is used only by the call that creates it.
     */
    public synchronized Tracker getTracker(Application application) {
        if (mTracker == null) {
            mTracker = GoogleAnalytics
                    .getInstance(application)
                    .newTracker("UA-XXXXXXXX-X");
        }
        return mTracker;
    }

    public static TrackerHolder getInstance() {
        return instance;
    }
}
