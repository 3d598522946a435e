/*
 * Registers itself for every activity's lifecycle events in its constructor and starts the first
 * ad load there. Two pieces of shared state, appOpenAd and isShowingAd, decide what happens on
 * each resume: an ad is shown only when one has loaded and none is on screen. Closing the ad or
 * failing to show it clears both and starts another load, so at most one ad is held at a time. A
 * failed load is only logged and starts no new load.
 */
package com.velbefen.AltbAlnbwyBook;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads an app-open ad for one ad unit and shows it when one of the app's activities comes to the
 * front; the next ad is loaded once the shown one closes.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private final Application application;
    private final String adUnitId;
    /**
     * Null until a load succeeds and again after each close; showAdIfAvailable checks it before
     * showing.
     */
    private AppOpenAd appOpenAd;
    /**
     * Set when the ad reports it is full screen and cleared in onAdClosed. While it is set, the
     * resume of the ad's own screen returns early instead of showing the ad again.
     */
    private boolean isShowingAd;

    public AppOpenManager(Application application, String adUnitId) {
        this.application = application;
        this.adUnitId = adUnitId;
        // From here on, every activity resume in the app reaches onActivityResumed; until the load
        // completes, those resumes find no ad and do nothing.
        application.registerActivityLifecycleCallbacks(this);
        fetchAd();
    }

    private void fetchAd() {
        AppOpenAd.load(application, adUnitId, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(MyApplication.TAG, loadAdError.getMessage());
                    }
                });
    }

    private void onAdClosed() {
        appOpenAd = null;
        isShowingAd = false;
        fetchAd();
    }

    private void showAdIfAvailable(Activity activity) {
        if (isShowingAd || appOpenAd == null) {
            return;
        }
        // The callback is set before show() so that the dismiss and failure events reach
        // onAdClosed.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onAdClosed();
            }
        });
        appOpenAd.show(activity);
    }

    /**
     * Resume fires at launch and each time an activity returns to the front, so once an ad has
     * loaded it can appear on any screen switch.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        showAdIfAvailable(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
