// Stand-in for the outside auto-layout library com.superdo.magina.autolayout (not served): a TextView
// whose text size is given in design units.
package com.superdo.magina.autolayout.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.superdo.magina.autolayout.util.LayoutUtil;

@SuppressLint("AppCompatCustomView")
public class AutoTextView extends TextView {

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AutoLayoutHelper.setLayoutAttrs(this, context, attrs);
    }

    public void setUnitTextSize(float units) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtil.getUnitSize(units));
    }
}
