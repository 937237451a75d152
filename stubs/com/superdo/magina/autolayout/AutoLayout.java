// Stand-in for the outside auto-layout library com.superdo.magina.autolayout (not served): the design
// unit. The design frame is 1920 x 1080 units and fits the screen: one unit is the smaller of
// (long side in px) / 1920 and (short side in px) / 1080.
package com.superdo.magina.autolayout;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class AutoLayout {

    public static final float DESIGN_LONG_SIDE = 1920f;
    public static final float DESIGN_SHORT_SIDE = 1080f;

    /** Pixels of one design unit on this screen. */
    public static float getUnitSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.min(Math.max(metrics.widthPixels, metrics.heightPixels) / DESIGN_LONG_SIDE,
                Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_SHORT_SIDE);
    }

    /** A scale factor written as a number in an attribute ("1.5"); none gives 1. */
    public static float getScale(String scale) {
        if (TextUtils.isEmpty(scale)) {
            return 1f;
        }
        return Float.parseFloat(scale.trim());
    }
}
