/*
 * Robolectric tests of BBUISuperCloseView in its click and countdown modes, built from attributes
 * in code on a 360 px wide screen. inflate wires the click and countdown-over callbacks to
 * counters and sets the view as an activity's content, so each test reads callbacks as counter
 * values. In countdown mode the tests drive time with the shadow main looper. They check the shown
 * number and the over callback after start, pause, resume and stop, called in that order.
 */
package com.ralbetec.jalnoren.autolayout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.ralbetec.jalnoren.autolayout.extensions.R;
import com.ralbetec.jalnoren.autolayout.extensions.widget.BBUISuperCloseView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** One design unit is 1 / 3 px here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class BBUISuperCloseViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One-element arrays let the lambdas increment a count. JUnit creates a new test instance for
     * each test, so both counters start at 0 every time.
     */
    private final int[] over = {0};
    private final int[] clicks = {0};

    private BBUISuperCloseView inflate(String closeType, String time) {
        // Shared attributes: a close image 60 units wide, an inner frame 90 units wide, a top
        // radius of 30 units and a solid colour. Only the mode and the countdown length vary
        // between tests.
        BBUISuperCloseView view = new BBUISuperCloseView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bbui_close_type, closeType)
                .addAttribute(R.attr.bbui_countdown_time, time)
                .addAttribute(R.attr.bbui_colose_image_width, "60")
                .addAttribute(R.attr.bbui_radius_top, "30")
                .addAttribute(R.attr.bbui_solid, "#FF112233")
                .addAttribute(R.attr.auto_width, "90")
                .build());
        // The lambdas return null only to fit the callback type; the tests read the counters, not
        // the results.
        view.setClickAction(() -> { clicks[0]++; return null; });
        view.setCountdownOverAction(() -> { over[0]++; return null; });
        activity.setContentView(view);
        return view;
    }

    @Test
    public void clickModeShowsTheImageAndCallsClickAction() {
        BBUISuperCloseView view = inflate("click", "5");
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tv).getVisibility());
        // 60 units of bbui_colose_image_width become 20 px on the image.
        assertEquals(20, view.findViewById(R.id.iv).getLayoutParams().width);
        View inner = view.findViewById(R.id.parentFl);
        // auto_width sizes the inner parentFl frame, not the outer view: 90 units give 30 px.
        assertEquals(30, inner.getLayoutParams().width);
        // The frame's background is a GradientDrawable carrying both the solid colour and the
        // corner radii.
        GradientDrawable shape = (GradientDrawable) inner.getBackground();
        assertEquals(Color.parseColor("#FF112233"), shape.getColor().getDefaultColor());
        // top 30 units rounds both top corners: 10 px each
        assertArrayEquals(new float[]{10, 10, 10, 10, 0, 0, 0, 0}, shape.getCornerRadii(), 0f);
        // In click mode a click on the outer view reaches clickAction exactly once.
        view.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void countdownModeCountsPausesResumesAndEnds() {
        BBUISuperCloseView view = inflate("countdown", "3");
        TextView tv = view.findViewById(R.id.tv);
        assertEquals(View.VISIBLE, tv.getVisibility());
        assertEquals("3", tv.getText().toString());
        // In countdown mode a click on the view does not reach clickAction.
        view.performClick();
        assertEquals(0, clicks[0]);

        // Each second of looper time lowers the shown number by one, so 3 becomes 2.
        view.startCountTime();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", tv.getText().toString());
        // While paused, five seconds pass with no change to the number.
        view.pauseCountTime();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("2", tv.getText().toString());
        // Resuming continues from 2 rather than restarting, and reaching 1 has not yet fired the
        // over action.
        view.resumeCountTime();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1", tv.getText().toString());
        assertEquals(0, over[0]);
        // The tick that shows 0 fires countdownOverAction exactly once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0", tv.getText().toString());
        assertEquals(1, over[0]);
        // After stop, five more seconds fire nothing further, so the count stays at 1.
        view.stopCountTime();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, over[0]);
    }

    @Test
    public void aCountdownOfZeroEndsAtOnce() {
        BBUISuperCloseView view = inflate("countdown", "0");
        // With a length of 0, start shows 0 and fires the over action at once, without any looper
        // time passing.
        view.startCountTime();
        assertEquals("0", ((TextView) view.findViewById(R.id.tv)).getText().toString());
        assertEquals(1, over[0]);
    }
}
