// Stand-in for Google Mobile Ads' AdListener (the pre-v20 API, error codes as int): the ad service cannot be
// had here. The stand-in's AdView and AdLoader call these back on the main thread.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }
}
