// Stand-in for Google Mobile Ads' AdLoadCallback (the SDK is not served here).
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** Every load of the stand-in fails: there is no ad to give. */
    public static void failToLoad(AdLoadCallback<?> callback) {
        // 3 is the SDK's "no fill" code.
        callback.onAdFailedToLoad(new LoadAdError(3, "No ad to show (ads stand-in)."));
    }
}
