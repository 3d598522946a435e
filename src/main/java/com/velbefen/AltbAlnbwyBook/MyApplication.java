package com.velbefen.AltbAlnbwyBook;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();


        MobileAds.a(this);


       // Created for its side effects on the application; the instance is not kept.
       new AppOpenManager(this, getResources().getString(R.string.appOpen_ad_unit_id));


        // Logging set to help debug issues.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        // OneSignal gets the context before the app id is set.
        OneSignal.J0(this);
        // OneSignal Initialization
        OneSignal.B1("YOUR_ONESIGNAL_APP_ID");

        // Initialize the Analytics util.
        AnalyticsTrackers.initialize2(this);
        // ensure a tracker for the app target
        AnalyticsTrackers.getInstance2().ensureTracker(AnalyticsTrackers.TrackerTarget.APP);


    }
}
