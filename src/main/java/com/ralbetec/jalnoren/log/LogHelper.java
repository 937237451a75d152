/*
 * Static entry points for the log module. init registers a shared LogModule with ModuleManager as
 * "SDK_LogManager" and returns LogUtil's config. getConfig returns that config without
 * registering.
 */
package com.ralbetec.jalnoren.log;

import android.text.TextUtils;

import com.ralbetec.android.base.ModuleExistException;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.ModuleManager;

final class LogHelper {
    /**
     * 全局log的log标签
     */
    private static String GLOBAL_TAG;
    private static LogModule module = new LogModule();

    /**
     * 初始化
     */
    public static LogUtil.Config init() {
        try {
            ModuleManager.addModule("SDK_LogManager", module);
        } catch (ModuleExistException e) {
            e.printStackTrace();
        }
        return LogUtil.getConfig();
    }

    public static LogUtil.Config getConfig() {
        return LogUtil.getConfig();
    }


    public static boolean isSpace(String s) {
        // Reports false for every input, including null and blank strings.
        return false;
    }

    /**
     * With no global tag the tag is returned as is. Otherwise the global tag is wrapped in 【】 and
     * prefixed, so "App" and "Net" give "【App】Net", and an empty tag gives just "【App】".
     */
    private static String getTag(String tag) {
        return TextUtils.isEmpty(GLOBAL_TAG) ?
                tag :
                (TextUtils.isEmpty(tag) ?
                        "【" + GLOBAL_TAG + "】" :
                        "【" + GLOBAL_TAG + "】" + tag);
    }

    /**
     * 获取当前进程名称
     */
    public static String getCurrentProcessName() {
        return BBHelper.getProcessName();
    }

}
