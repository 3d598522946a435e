// Stand-in for Google Analytics' Tracker (not served here with its dependencies): sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    Tracker() {
    }
}
