// Stand-in for the outside auto-layout library com.superdo.magina.autolayout (not served): sizes,
// margins and text sizes given in design units, set on views in pixels.
package com.superdo.magina.autolayout.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.superdo.magina.autolayout.AutoLayout;

public class LayoutUtil {

    public static float getUnitSize(Float units) {
        return units * AutoLayout.getUnitSize();
    }

    /** Width and height in units; a size of 0 or less keeps what the layout gives that side. */
    public static void adapterView4RL(View view, float width, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        if (width > 0) {
            params.width = (int) getUnitSize(width);
        }
        if (height > 0) {
            params.height = (int) getUnitSize(height);
        }
        view.setLayoutParams(params);
    }

    /** Also sets the margins, in units, in the order left, top, right, bottom. */
    public static void adapterView4RL(View view, float width, float height,
                                      float left, float top, float right, float bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins((int) getUnitSize(left),
                    (int) getUnitSize(top), (int) getUnitSize(right), (int) getUnitSize(bottom));
        }
        adapterView4RL(view, width, height);
    }

    public static void adapterTextSize(TextView view, int units) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getUnitSize((float) units));
    }
}
