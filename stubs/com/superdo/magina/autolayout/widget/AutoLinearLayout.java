// Stand-in for the outside auto-layout library com.superdo.magina.autolayout (not served): a LinearLayout
// whose own and children's sizes from XML are given in design units (see AutoLayoutHelper).
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoLayoutHelper.setLayoutAttrs(this, context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoLayoutHelper.setLayoutParams(super.generateLayoutParams(attrs), getContext(), attrs);
    }
}
