/*
 * Robolectric tests of design-unit scaling on a 360 px wide mdpi screen, where a unit value u
 * becomes u * 360 / 1080 px. The tests build attribute sets in code instead of inflating XML. They
 * pass these to AutoConstraintLayout, to the BBUIExtendsKt helpers and to CountTimeHelp, then
 * check the resulting padding, layout params, radii and log lines. In the BBUI test, init and
 * debug(true) run before the countdown starts, and the log is read only after one second of
 * main-looper time has run.
 */
package com.ralbetec.jalnoren.autolayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import org.robolectric.RuntimeEnvironment;

import com.ralbetec.jalnoren.autolayout.extensions.BBUI;
import com.ralbetec.jalnoren.autolayout.extensions.R;
import com.ralbetec.jalnoren.autolayout.extensions.utils.BBUIExtendsKt;
import com.ralbetec.jalnoren.autolayout.widget.AutoConstraintLayout;

import com.ralbetec.jalnoren.autolayout.extensions.utils.CountTimeHelp;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** A 360 x 640 px screen: one design unit is 360 / 1080 px. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class AutoLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void autoConstraintLayoutScalesItselfAndItsChildren() {
        // auto_padding of 30 units gives 30 * 360 / 1080 = 10 px, checked here on the left and
        // bottom sides.
        AttributeSet own = Robolectric.buildAttributeSet().addAttribute(R.attr.auto_padding, "30").build();
        AutoConstraintLayout layout = new AutoConstraintLayout(app, own);
        assertEquals(10, layout.getPaddingLeft());
        assertEquals(10, layout.getPaddingBottom());

        // auto_width and auto_height override the wrap_content sizes, while the ConstraintLayout
        // attribute beside them must still be parsed into the same params.
        AttributeSet child = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "wrap_content")
                .addAttribute(android.R.attr.layout_height, "wrap_content")
                .addAttribute(R.attr.auto_width, "540")
                .addAttribute(R.attr.auto_height, "90")
                .addAttribute(androidx.constraintlayout.widget.R.attr.layout_constraintTop_toTopOf, "parent")
                .build();
        // generateLayoutParams applies the unit scaling: 540 units become 180 px, 90 units become
        // 30 px, and "parent" maps to PARENT_ID.
        ConstraintLayout.LayoutParams params = layout.generateLayoutParams(child);
        assertEquals(180, params.width);
        assertEquals(30, params.height);
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, params.topToTop);
    }

    @Test
    public void bbuiInitKeepsTheApplicationAndDebugLogsTheCountdown() {
        // init keeps the application as the BBUI context. With debug on, a countdown from 3 logs
        // its first tick under the tag CountTimeHelp as "count 2" after one second.
        BBUI.INSTANCE.init(app);
        assertSame(app, BBUI.INSTANCE.getContext());
        BBUI.INSTANCE.debug(true);
        CountTimeHelp.Companion.newCountDownHelp(3).start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("count 2", ShadowLog.getLogsForTag("CountTimeHelp").get(0).msg);
    }

    @Test
    public void initAutoWidthAndHeightReadsUnitsOrDefaults() {
        View view = new View(app);
        // The view needs layout params before initAutoWidthAndHeight writes into them; the 1 x 1
        // values are overwritten.
        view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        BBUIExtendsKt.initAutoWidthAndHeight(view, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.auto_width, "300").build());
        // 300 units give 100 px. The default 20 units give 6.67 px, and the asserted 6 shows the
        // height is truncated, not rounded.
        assertEquals(100, view.getLayoutParams().width);
        // auto_height absent: the default 20 units
        assertEquals(6, view.getLayoutParams().height);
    }

    @Test
    public void collectRadiusGivesLeftTopRightBottomWithShorthandsFirst() {
        View view = new View(app);
        // collectRadius returns raw units in left, top, right, bottom order. bbui_radius 8 fills
        // all four sides, and the bbui_radius_top of 2 does not override it.
        assertArrayEquals(new float[]{8, 8, 8, 8}, BBUIExtendsKt.collectRadius(view, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bbui_radius, "8").addAttribute(R.attr.bbui_radius_top, "2").build()), 0f);
        // bbui_radius_horizontal 3 fills left and right, and bbui_radius_vertical 5 fills top and
        // bottom. bbui_radius_left 9 is ignored because a shorthand already set that side.
        assertArrayEquals(new float[]{3, 5, 3, 5}, BBUIExtendsKt.collectRadius(view, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bbui_radius_vertical, "5").addAttribute(R.attr.bbui_radius_horizontal, "3")
                .addAttribute(R.attr.bbui_radius_left, "9").build()), 0f);
        // With no shorthand each side is read on its own, and the absent right side comes back as
        // 0.
        assertArrayEquals(new float[]{1, 2, 0, 4}, BBUIExtendsKt.collectRadius(view, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bbui_radius_left, "1").addAttribute(R.attr.bbui_radius_top, "2")
                .addAttribute(R.attr.bbui_radius_bottom, "4").build()), 0f);
    }
}
