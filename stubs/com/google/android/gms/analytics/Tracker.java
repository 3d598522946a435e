// Stand-in for Google Analytics' Tracker (not served here with its dependencies): reads its
// tracking id from the tracker settings and sends nothing.
package com.google.android.gms.analytics;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class Tracker {
    private String trackingId;

    Tracker(XmlResourceParser config) {
        try {
            for (int event = config.next(); event != XmlPullParser.END_DOCUMENT; event = config.next()) {
                if (event == XmlPullParser.START_TAG
                        && "ga_trackingId".equals(config.getAttributeValue(null, "name"))) {
                    trackingId = config.nextText();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable tracker settings", e);
        } finally {
            config.close();
        }
    }
}
