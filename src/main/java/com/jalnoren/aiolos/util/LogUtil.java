/*
 * Logs messages to Logcat under a shared or caller-given tag, splitting long messages into chunks.
 * Every method except logErrorAlways prints only when AiolosConfig.isDebug is set and the message
 * is non-empty. logErrorAlways prints at error level regardless of that flag.
 */
package com.jalnoren.aiolos.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jalnoren.aiolos.AiolosConfig;

public class LogUtil {

    public static void logDebug(String msg) {
        logIfEnabled("d", "【jalnoren-aiolos】", msg);
    }

    public static void logErrorAlways(String msg) {
        printChunked("e", "【jalnoren-aiolos】", msg);
    }

    public static void logError(String msg) {
        logIfEnabled("e", "【jalnoren-aiolos】", msg);
    }

    /**
     * A null or empty tag falls back to the shared "【jalnoren-aiolos】" tag.
     */
    public static void logDebugTagged(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            logDebug(msg);
        } else {
            logIfEnabled("d", tag, msg);
        }
    }

    public static void logErrorTagged(String tag, String msg) {
        if (TextUtils.isEmpty(tag)) {
            logError(msg);
        } else {
            logIfEnabled("e", tag, msg);
        }
    }

    public static void showToast(Context context, String msg) {
        // Shows the message as a long-duration toast.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    // 长日志按固定长度分段打印
    private static void printChunked(String level, String tag, String msg) {
        // The message is trimmed once as a whole and each chunk is trimmed again, so whitespace at
        // chunk edges is dropped. Example: 8000 characters print as chunks of 3500, 3500 and 1000;
        // an empty message prints nothing.
        String msgTrim = msg.trim();
        final int LOG_MAX_LENGTH = 3500;
        int index = 0;

        while (index < msgTrim.length()) {
            String subMsg;
            if (msgTrim.length() <= index + LOG_MAX_LENGTH) {
                subMsg = msgTrim.substring(index);
            } else {
                subMsg = msgTrim.substring(index, index + LOG_MAX_LENGTH);
            }

            // Only "i", "d" and "w" map to their own levels; any other value, including "e", logs
            // at error level.
            switch (level) {
                case "i":
                    Log.i(tag, subMsg.trim());
                    break;
                case "d":
                    Log.d(tag, subMsg.trim());
                    break;
                case "w":
                    Log.w(tag, subMsg.trim());
                    break;
                default:
                    Log.e(tag, subMsg.trim());
                    break;
            }

            index += LOG_MAX_LENGTH;
        }
    }

    private static void logIfEnabled(String level, String tag, String msg) {
        if (AiolosConfig.isDebug) {
            if (!TextUtils.isEmpty(msg)) {
                printChunked(level, tag, msg);
            }
        }
    }
}
