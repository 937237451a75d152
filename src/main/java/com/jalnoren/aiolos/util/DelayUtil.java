/*
 * Runs a Task after a delay. Below Android 6.0 it runs on a new background thread, and from 6.0 on
 * it runs on the main thread. If scheduling itself throws, the task runs at once on the calling
 * thread.
 */
package com.jalnoren.aiolos.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.jalnoren.aiolos.interfaces.Task;

public class DelayUtil {
    public static void runDelayedDefault(final Task task) {
        // The default delay is 3000 ms.
        runDelayed(task, 3000);
    }

    public static void runDelayed(final Task task, final long delayMillis) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If this sleep is interrupted, the task is skipped rather than run
                            // early.
                            Thread.sleep(delayMillis);
                            task.run();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        task.run();
                    }
                }, delayMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This catch only covers scheduling; exceptions thrown later by the task, on the other
            // thread or the main looper, do not reach it.
            task.run();
        }
    }
}
