// Stand-in for Google Mobile Ads' LoadAdError (the SDK is not served here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The stand-in has no ad to give: every load ends with this error. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show (ads stand-in).");
    }
}
