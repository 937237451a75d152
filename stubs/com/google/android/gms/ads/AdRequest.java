// Stand-in for Google Mobile Ads' AdRequest (the pre-v20 API): the ad service cannot be had here. The
// stand-in serves every well-formed request with a plain ad made from it; an ad unit id that is not of the
// form "ca-app-pub-<digits>/<digits>" fails with ERROR_CODE_INVALID_REQUEST, the one plain way to get a
// load failure. Targeting (child-directed tag, network extras, test devices) is accepted and not used.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /** The error code for a load of this request with the given unit id, or -1 when it fills. */
    int errorCodeFor(String adUnitId) {
        return adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+") ? -1 : ERROR_CODE_INVALID_REQUEST;
    }

    /** Ad callbacks arrive on the main thread, after the caller's load call has returned. */
    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {

        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
