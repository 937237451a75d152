// Stand-in for Google Mobile Ads' AdView (the pre-v20 API): the ad service cannot be had here. A load of a
// well-formed request shows a plain ad, a coloured box of the ad size that names the ad unit, and calls
// onAdLoaded; a click on it calls onAdClicked and onAdOpened; failures follow AdRequest. Callbacks come on
// the main thread; a destroyed view shows nothing and calls nothing back. The plain ad has no refresh or
// video, so pause and resume have nothing to stop.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final int errorCode = adSize == null ? AdRequest.ERROR_CODE_INVALID_REQUEST : request.errorCodeFor(adUnitId);
        final String unitId = adUnitId;
        final AdSize size = adSize;
        AdRequest.postToMain(() -> {
            if (destroyed) {
                return;
            }
            if (errorCode >= 0) {
                adListener.onAdFailedToLoad(errorCode);
                return;
            }
            TextView ad = new TextView(getContext());
            ad.setText("Test ad " + unitId);
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.rgb(30, 100, 200));
            ad.setOnClickListener(v -> {
                adListener.onAdClicked();
                adListener.onAdOpened();
            });
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            addView(ad, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density)));
            adListener.onAdLoaded();
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
