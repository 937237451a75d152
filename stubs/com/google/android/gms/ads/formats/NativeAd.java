// Stand-in for Google Mobile Ads' formats.NativeAd: the ad service cannot be had here. Only its Image type
// is used, for the native ad's icon.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
