// Stand-in for Google Mobile Ads' MediaContent: the ad service cannot be had here. The stand-in's native ad
// media is one plain image, which MediaView shows.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {
    Drawable getMainImage();
}
