// Stand-in for the outside auto-layout library com.superdo.magina.autolayout (not served): the design
// unit. The screen's short side is 1080 design units, so one unit is (short side in px) / 1080.
package com.superdo.magina.autolayout;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class AutoLayout {

    /** Design units along the screen's short side. */
    public static final float DESIGN_SHORT_SIDE = 1080f;

    /** Pixels of one design unit on this screen. */
    public static float getUnitSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_SHORT_SIDE;
    }

    /** A scale factor written as a number in an attribute ("1.5"); none gives 1. */
    public static float getScale(String scale) {
        if (TextUtils.isEmpty(scale)) {
            return 1f;
        }
        return Float.parseFloat(scale.trim());
    }
}
