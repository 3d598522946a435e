/*
 * Keeps one process-wide instance that creates and caches one analytics Tracker per TrackerTarget.
 * initialize must run exactly once before any getInstance call. Both static methods are
 * synchronized on the class, so the instance field is written once and read under the same lock.
 * ensureTracker builds a tracker from the app_tracker XML configuration the first time a target is
 * requested, then leaves the map entry as it is on later calls.
 */
package com.velbefen.AltbAlnbwyBook;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Keeps one analytics tracker per target.
 */
public final class AnalyticsTrackers {

    private static AnalyticsTrackers instance;

    /**
     * Throws instead of returning null, so a caller that skipped initialize fails right here.
     */
    static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Call initialize() before getInstance()");
        }
        return instance;
    }

    /**
     * A second call throws, so the first context passed in is the only one ever kept.
     */
    static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException(
                    "Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public enum TrackerTarget {
        APP,
    }

    private final Context appContext;
    private final Map<TrackerTarget, Tracker> trackers = new HashMap<>();

    private AnalyticsTrackers(Context context) {
        // Stores the application context rather than the caller's context, so the singleton does
        // not hold on to a short-lived Activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Repeated calls for the same target do nothing. Synchronizing on the instance stops two
     * threads from both creating a tracker for the same target.
     */
    public synchronized void ensureTracker(TrackerTarget target) {
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            if (target == TrackerTarget.APP) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
                tracker = analytics.newTracker(R.xml.app_tracker);
            } else {
                throw new IllegalArgumentException(
                        "Unhandled analytics target " + target);
            }

            trackers.put(target, tracker);
        }
    }
}
