// Stand-in for Google Mobile Ads' AdLoader (the pre-v20 API, unified native ads): the ad service cannot be
// had here. A load of a well-formed request hands a plain UnifiedNativeAd made from the request to the
// native listener; failures follow AdRequest and go to the AdListener. Callbacks come on the main thread.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {

    private final Context context;
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        final int errorCode = nativeAdListener == null ? AdRequest.ERROR_CODE_INVALID_REQUEST : request.errorCodeFor(adUnitId);
        AdRequest.postToMain(() -> {
            if (errorCode >= 0) {
                adListener.onAdFailedToLoad(errorCode);
            } else {
                nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(context, adUnitId, adListener));
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /** The plain native ad has one image and no video or AdChoices icon, so the options change nothing. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
