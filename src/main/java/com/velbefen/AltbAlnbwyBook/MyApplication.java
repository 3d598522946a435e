package com.velbefen.AltbAlnbwyBook;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

public class MyApplication extends Application {
    public static final String TAG = MyApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();


        MobileAds.initialize(this);


       // Created for its side effects on the application; the instance is not kept.
       new AppOpenManager(this, getResources().getString(R.string.appOpen_ad_unit_id));


        // Logging set to help debug issues.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        // OneSignal gets the context before the app id is set.
        OneSignal.initWithContext(this);
        // OneSignal Initialization
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // Initialize the Analytics util.
        AnalyticsTrackers.initialize(this);
        // ensure a tracker for the app target
        AnalyticsTrackers.getInstance().ensureTracker(AnalyticsTrackers.TrackerTarget.APP);


    }
}
