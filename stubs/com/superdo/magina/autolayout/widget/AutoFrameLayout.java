// Stand-in for the outside auto-layout library com.superdo.magina.autolayout (not served): a FrameLayout
// whose own and children's sizes from XML are given in design units (see AutoLayoutHelper).
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AutoLayoutHelper.setLayoutAttrs(this, context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoLayoutHelper.setLayoutParams(super.generateLayoutParams(attrs), getContext(), attrs);
    }
}
