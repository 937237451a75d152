/*
 * Opens ConsoleActivity after three taps on the console layout. The first tap in a window sets
 * console.count to 2, records console.time and shows a hint toast. Each tap within 1.2 s of that
 * start lowers the count, and the count reaching zero launches the console. Count and window start
 * live on the ConsoleLayout, so they persist across events.
 */
package com.ralbetec.jalnoren.debug.core.ui.widget;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ralbetec.jalnoren.debug.core.DebugSystemHelper;
import com.ralbetec.jalnoren.debug.core.ui.activity.ConsoleActivity;

class ConsoleLayoutTouchListener implements View.OnTouchListener {

    final ConsoleLayout console;

    /**
     * Constructor...
     *
     * @param consoleLayout 控制台布局
     */
    ConsoleLayoutTouchListener(ConsoleLayout consoleLayout) {
        console = consoleLayout;
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A tap more than 1.2 s after the window started is the first of three: two more are
            // needed, and the window restarts from now.
            if (System.currentTimeMillis() - console.time > 1200L) {
                console.count = 2;
                console.time = System.currentTimeMillis();
                Toast toast = Toast.makeText(console.getContext(),
                        "连续点击3次打开调试界面", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // Taps at 0, 400 and 900 ms leave the count at 2, 1 and 0. Further taps in the
                // same window push it below zero and do not relaunch.
                console.count--;
                if (console.count == 0) {
                    Intent intent = new Intent(console.getActivity(), ConsoleActivity.class);
                    // The activity is started from the application context rather than an
                    // Activity, so Android requires NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    DebugSystemHelper.getCustomParams().getApp().startActivity(intent);
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs.
        return false;
    }
}
