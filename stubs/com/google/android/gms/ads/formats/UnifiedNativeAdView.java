// Stand-in for Google Mobile Ads' formats.UnifiedNativeAdView (the pre-v20 API): the ad service cannot be
// had here. It holds the asset views the app fills; setNativeAd registers them, so a click on any of them
// is the ad's click, and destroy unregisters them.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private MediaView mediaView;
    private View headlineView;
    private View advertiserView;
    private View callToActionView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View headlineView) {
        this.headlineView = headlineView;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View advertiserView) {
        this.advertiserView = advertiserView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        OnClickListener click = ad == null ? null : v -> ad.performClick();
        for (View view : new View[]{mediaView, headlineView, advertiserView, callToActionView}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
    }

    public void destroy() {
        setNativeAd(null);
    }
}
