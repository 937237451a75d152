/*
 * Robolectric tests of how AutoRoundImageView clips its image on a 360 px wide screen, where one
 * unit is a third of a pixel. A single radius, from attributes or from setRound(int), makes the
 * view clip by its outline, and draw() then asks for no path clip. Per-corner radii turn outline
 * clipping off, switch to a software layer and clip by a Path during draw(). ClipCanvas records
 * the clipPath argument so the tests can tell the two routes apart.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.ralbetec.jalnoren.autolayout.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** One design unit is 1 / 3 px here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class AutoRoundImageViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records the clip that draw() asks for. */
    private static class ClipCanvas extends Canvas {
        /**
         * Stays null when draw() never calls clipPath(Path).
         */
        Path clip;

        @Override
        public boolean clipPath(Path path) {
            clip = path;
            return true;
        }
    }

    /**
     * Lays the view out at the given size before drawing, because the clip path is built from the
     * view's bounds.
     */
    private static ClipCanvas drawAt(AutoRoundImageView view, int width, int height) {
        view.layout(0, 0, width, height);
        ClipCanvas canvas = new ClipCanvas();
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void oneRadiusFromAttrsClipsByTheOutline() {
        // round_all of 20 units is 6.67 px, and auto_scale_all of 1.5 multiplies it to 10 px, the
        // outline radius asserted below.
        AutoRoundImageView view = new AutoRoundImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.round_all, "20").addAttribute(R.attr.auto_scale_all, "1.5").build());
        assertTrue(view.getClipToOutline());
        view.layout(0, 0, 100, 50);
        Outline outline = new Outline();
        view.getOutlineProvider().getOutline(view, outline);
        assertEquals(10f, outline.getRadius(), 0.01f);
        // With outline clipping, draw() sets no path clip of its own.
        assertNull(drawAt(view, 100, 50).clip);
    }

    @Test
    public void aDimensionRadiusWinsOverUnits() {
        // round_all_dimen is a dimension used as given: 7px wins over round_all and gets no unit
        // scaling.
        AutoRoundImageView view = new AutoRoundImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.round_all_dimen, "7px").addAttribute(R.attr.round_all, "20").build());
        view.layout(0, 0, 100, 50);
        Outline outline = new Outline();
        view.getOutlineProvider().getOutline(view, outline);
        assertEquals(7f, outline.getRadius(), 0f);
    }

    @Test
    public void perCornerRadiiClipByAPathOnce() {
        AutoRoundImageView view = new AutoRoundImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.round_left_top, "30").build());
        // A per-corner radius turns outline clipping off and puts the view on a software layer.
        assertFalse(view.getClipToOutline());
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
        // Before layout nothing is clipped
        assertNull(drawAt(view, 0, 0).clip);
        // After a 100 x 50 layout, the clip path's bounds span the whole view.
        Path clip = drawAt(view, 100, 50).clip;
        RectF bounds = new RectF();
        clip.computeBounds(bounds, true);
        assertEquals(new RectF(0, 0, 100, 50), bounds);
        // setRound after the first draw keeps the cached path
        view.setRound(1, 1, 1, 1);
        assertEquals(clip, drawAt(view, 100, 50).clip);
    }

    @Test
    public void setRoundFromCodeClips() {
        AutoRoundImageView view = new AutoRoundImageView(app);
        assertNull(drawAt(view, 100, 50).clip);
        // setRound with four values turns on path clipping for a view created without attributes.
        view.setRound(0, 0, 10, 0);
        assertTrue(drawAt(view, 100, 50).clip != null);

        AutoRoundImageView single = new AutoRoundImageView(app);
        // setRound with one value uses outline clipping, and the 40 is applied as pixels with no
        // unit scaling.
        single.setRound(40);
        assertTrue(single.getClipToOutline());
        single.layout(0, 0, 100, 50);
        Outline outline = new Outline();
        single.getOutlineProvider().getOutline(single, outline);
        assertEquals(40f, outline.getRadius(), 0f);
    }
}
