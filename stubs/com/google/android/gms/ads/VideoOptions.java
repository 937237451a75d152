// Stand-in for Google Mobile Ads' VideoOptions: the ad service cannot be had here, and the stand-in's ads
// have no video, so the options are accepted and not used.
package com.google.android.gms.ads;

public final class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
