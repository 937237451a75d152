/*
 * Builds a solid rounded background for a view. radius and solidArgb only store settings. build
 * turns the four edge radii into corner radii, scales them with LayoutUtil.getUnitSize, and sets
 * the drawable as the view's background.
 */
package com.ralbetec.jalnoren.autolayout.extensions.shape

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.superdo.magina.autolayout.util.LayoutUtil

/**
 * ShapeBuilder
 * @description: 圆角背景；圆角以设计单位给出，按边（左、上、右、下）设置，每个角取相邻两边中较大的值
 */
class ShapeBuilder private constructor() {

    companion object {
        fun create() = ShapeBuilder()
    }

    private val drawable = GradientDrawable()
    private var left = 0F
    private var top = 0F
    private var right = 0F
    private var bottom = 0F

    fun radius(left: Float, top: Float, right: Float, bottom: Float): ShapeBuilder {
        this.left = left
        this.top = top
        this.right = right
        this.bottom = bottom
        return this
    }

    fun solidArgb(argb: Int): ShapeBuilder {
        drawable.setColor(argb)
        return this
    }

    fun build(view: View) {
        // Example: radius(4, 10, 0, 0) gives max(4,10)=10 top-left, max(10,0)=10 top-right, 0
        // bottom-right and max(0,4)=4 bottom-left, before scaling.
        val corners = floatArrayOf(
            maxOf(left, top), maxOf(top, right), maxOf(right, bottom), maxOf(bottom, left)
        ).map { LayoutUtil.getUnitSize(it) }
        // Top-left, top-right, bottom-right, bottom-left, each as an x/y pair
        drawable.cornerRadii = corners.flatMap { listOf(it, it) }.toFloatArray()
        view.background = drawable
    }
}
