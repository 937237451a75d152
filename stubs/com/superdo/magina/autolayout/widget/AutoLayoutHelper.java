// Stand-in for the outside auto-layout library com.superdo.magina.autolayout (not served): reads the
// design-unit attributes auto_width, auto_height (a child's size) and auto_padding from a view's XML
// and sets them in pixels.
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.superdo.magina.autolayout.util.LayoutUtil;

public class AutoLayoutHelper {

    /** The view's own attribute: auto_padding on every side. */
    public static void setLayoutAttrs(View view, Context context, AttributeSet attrs) {
        Float padding = unitAttr(attrs, "auto_padding");
        if (padding != null) {
            int px = (int) LayoutUtil.getUnitSize(padding);
            view.setPadding(px, px, px, px);
        }
    }

    /** A child's auto_width and auto_height replace its layout_width and layout_height. */
    public static <T extends ViewGroup.LayoutParams> T setLayoutParams(T params, Context context, AttributeSet attrs) {
        Float width = unitAttr(attrs, "auto_width");
        if (width != null) {
            params.width = (int) LayoutUtil.getUnitSize(width);
        }
        Float height = unitAttr(attrs, "auto_height");
        if (height != null) {
            params.height = (int) LayoutUtil.getUnitSize(height);
        }
        return params;
    }

    private static Float unitAttr(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return Float.parseFloat(attrs.getAttributeValue(i));
            }
        }
        return null;
    }
}
