// Stand-in for Google Analytics (not served here with its dependencies): its trackers send
// nothing, so the tracker settings (res/xml/app_tracker.xml) are not read.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
