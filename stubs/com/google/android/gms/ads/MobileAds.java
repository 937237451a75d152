// Stand-in for Google Mobile Ads' MobileAds (the pre-v20 API): the ad service cannot be had here, so this
// plain stand-in only keeps the global request configuration that the callers set and read.
package com.google.android.gms.ads;

public final class MobileAds {

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
