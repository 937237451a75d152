/*
 * Extends ConstraintLayout so that AutoLayoutHelper adapts the layout's own attributes when it is
 * built with attributes. It also adapts the layout params of each child inflated from XML.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.superdo.magina.autolayout.widget.AutoLayoutHelper;

public class AutoConstraintLayout extends ConstraintLayout {

    public AutoConstraintLayout(Context context) {
        super(context);
    }

    /**
     * Goes through the three-argument constructor with defStyleAttr 0, so inflation from XML also
     * runs init.
     */
    public AutoConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        AutoLayoutHelper.setLayoutAttrs(this, context, attrs);
    }

    //  --------------------------------- 给LayoutParams做处理 ---------------------------------
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Called for each child inflated into this layout; returning the subclass lets the helper
        // adjust that child's params as they are created.
        return new AutoLayoutParams(getContext(), attrs);
    }


    private static class AutoLayoutParams extends LayoutParams {
        private AutoLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            AutoLayoutHelper.setLayoutParams(this, c, attrs);
        }


    }


}
