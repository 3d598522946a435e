// Stand-in for Google Analytics (not served here with its dependencies): makes trackers from the
// app's tracker settings and sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context.getApplicationContext());
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(context.getResources().getXml(configResId));
    }
}
