/*
 * Reads size and corner-radius attributes from a View's XML AttributeSet. initAutoWidthAndHeight
 * scales the auto_width and auto_height values with LayoutUtil.getUnitSize and writes them into
 * the view's existing layout params. collectRadius resolves the BBUI radius attributes into four
 * corner values by a fixed precedence and returns them as one array.
 */
package com.ralbetec.jalnoren.autolayout.extensions.utils

import android.util.AttributeSet
import android.view.View

import com.ralbetec.jalnoren.autolayout.extensions.R
import com.superdo.magina.autolayout.util.LayoutUtil

/**
 * BBUIExtends
 */
@JvmOverloads
fun View.initAutoWidthAndHeight(attrs : AttributeSet?, defaultWidth: Int = 20, defaultHeight: Int = 20) {
    // If layoutParams is null nothing is written. A missing attribute falls back to the default of
    // 20, which goes through the same scaling.
    context?.apply {
        attrs.apply {
            obtainStyledAttributes(this, R.styleable.AutoView).apply {
                val mWidth = getInt(R.styleable.AutoView_auto_width, defaultWidth)
                val mHeight = getInt(R.styleable.AutoView_auto_height, defaultHeight)
                // Recycling here is fine because both values are already copied into locals.
                recycle()
                layoutParams?.apply {
                    width = LayoutUtil.getUnitSize(mWidth.toFloat()).toInt()
                    height = LayoutUtil.getUnitSize(mHeight.toFloat()).toInt()
                }
            }
        }
    }
}

/**
 * Precedence: bbui_radius sets all four sides. Otherwise the vertical pair comes from
 * radius_vertical, or else from radius_top and radius_bottom. The horizontal pair comes from
 * radius_horizontal, or else from radius_left and radius_right. Example: radius_vertical=8 with
 * radius_left=4 gives [4, 8, 0, 8].
 */
fun View.collectRadius(attrs : AttributeSet?) : FloatArray {
    var mRadius = 0F
    var mRadiusTop = 0F
    var mRadiusBottom = 0F
    var mRadiusLeft = 0F
    var mRadiusRight = 0F
    var mRadiusVertical = 0F
    var mRadiusHorizontal = 0F
    // If there is no context, every value stays 0 and the result is [0, 0, 0, 0].
    context?.apply {
        attrs.apply {
            obtainStyledAttributes(this, R.styleable.BBUI).apply {
                val hasRadius = hasValue(R.styleable.BBUI_bbui_radius)
                if (hasRadius) {
                    mRadius = getFloat(R.styleable.BBUI_bbui_radius, 0F)
                    mRadiusTop = mRadius
                    mRadiusBottom = mRadius
                    mRadiusLeft = mRadius
                    mRadiusRight = mRadius
                } else {
                    val hasRadiusVertical = hasValue(R.styleable.BBUI_bbui_radius_vertical)
                    if (hasRadiusVertical) {
                        mRadiusVertical = getFloat(R.styleable.BBUI_bbui_radius_vertical, 0F)
                        mRadiusTop = mRadiusVertical
                        mRadiusBottom = mRadiusVertical
                    } else {
                        mRadiusTop =
                            getFloat(R.styleable.BBUI_bbui_radius_top, 0F)
                        mRadiusBottom =
                            getFloat(R.styleable.BBUI_bbui_radius_bottom, 0F)
                    }
                    val hasRadiusHorizontal =
                        hasValue(R.styleable.BBUI_bbui_radius_horizontal)
                    if (hasRadiusHorizontal) {
                        mRadiusHorizontal = getFloat(R.styleable.BBUI_bbui_radius_horizontal, 0F)
                        mRadiusRight = mRadiusHorizontal
                        mRadiusLeft = mRadiusHorizontal
                    } else {
                        mRadiusLeft =
                            getFloat(R.styleable.BBUI_bbui_radius_left, 0F)
                        mRadiusRight =
                            getFloat(R.styleable.BBUI_bbui_radius_right, 0F)
                    }
                }
                recycle()
            }
        }
    }
    // The order is left, top, right, bottom, and callers index the array by that position.
    return floatArrayOf(
        mRadiusLeft,
        mRadiusTop,
        mRadiusRight,
        mRadiusBottom
    )
}
