// Stand-in for Google Mobile Ads' formats.UnifiedNativeAd (the pre-v20 API): the ad service cannot be had
// here. A plain native ad made from the request: its headline names the ad unit, the advertiser is the
// requesting app's label, the call to action is "Open", the media is one solid image and the icon is a
// solid image file that the stand-in writes to the app's cache. A click on its registered views calls the loader's AdListener until the ad
// is destroyed.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final String headline;
    private final String body;
    private final String advertiser;
    private final MediaContent mediaContent;
    private final NativeAd.Image icon;
    private AdListener adListener;

    public UnifiedNativeAd(Context context, String adUnitId, AdListener adListener) {
        this.adListener = adListener;
        headline = "Test ad " + adUnitId;
        advertiser = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        body = "Native test ad for " + context.getPackageName();
        final Drawable image = new ColorDrawable(Color.rgb(60, 150, 80));
        mediaContent = () -> image;
        final Uri iconUri = writeIcon(context);
        icon = new NativeAd.Image() {
            @Override
            public Uri getUri() {
                return iconUri;
            }
        };
    }

    private static Uri writeIcon(Context context) {
        File file = new File(context.getCacheDir(), "stand_in_ad_icon.png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(230, 120, 30));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return null;
            }
        }
        return Uri.fromFile(file);
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getCallToAction() {
        return "Open";
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    /** Called by UnifiedNativeAdView when one of the ad's views is clicked. */
    void performClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }

    public void destroy() {
        adListener = null;
    }
}
