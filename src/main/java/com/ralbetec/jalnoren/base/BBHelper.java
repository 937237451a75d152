/*
 * Keeps process-wide static state: the app context, the current process and package names, and
 * debug flags. Setting the context runs init, which fills in only the names that are still empty
 * and reads two system properties through the getprop command. A property equal to "all" or to the
 * package name turns on the matching debug mode. isDebug is true when either the app debug flag or
 * the property-driven mode is set.
 */
package com.ralbetec.jalnoren.base;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 类描述： BBHelper
 */

public class BBHelper {

    public static final String TAG = "ModuleManager"; //公用的TAG

    private static String mProcessName;   //当前进程名称
    private static String mPackageName;   //当前包名称
    private static String mDebugPackageName;

    private static String mAutoPackageName; //adb 指定APP包名

    private static boolean mDebug;   //Debug模式
    private static boolean isDebugMode; //debug 指定APP
    private static boolean isAutoDebugMode; //adb debug 指定APP

    //  -------------------------------- 公共属性信息定义开始 --------------------------------
    private static Context APP_CONTEXT;

    public static Context getAppContext() {
        return APP_CONTEXT;
    }

    /**
     * Every call re-runs init, so the debug properties are read again each time a context is set.
     */
    public static void setAppContext(Context context) {
        BBHelper.APP_CONTEXT = context;
        init();
    }

    public static boolean isDebug() {
        return isDebugApp() || isDebugMode();
    }

    public static boolean isDebugMode() {
        return isDebugMode;
    }

    public static boolean isAutoDebugMode() {
        return isAutoDebugMode;
    }

    public static boolean isDebugApp() {
        return mDebug;
    }

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }

    public static String getProcessName() {
        return mProcessName;
    }

    public static void setProcessName(String processName) {
        mProcessName = processName;
    }

    public static String getPackageName() {
        return mPackageName;
    }

    public static void setPackageName(String packageName) {
        mPackageName = packageName;
    }
    //  -------------------------------- 公共属性信息定义结束 --------------------------------

    /**
     * 当前进程是否是主进程
     */
    public static boolean isMainProcess() {
        try {
            // The main process is the one whose name equals the package name, so a process named
            // with a ":" suffix after the package does not match. If the check throws, the result
            // is true.
            return TextUtils.equals(getPackageName(), getProcessName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private static void init() {
        try {
            // Names set earlier through the setters are kept; only empty ones are looked up here.
            if (TextUtils.isEmpty(mProcessName)) {
                mProcessName = getCurrentProcessName();
            }
            if (TextUtils.isEmpty(mPackageName)) {
                mPackageName = getAppContext().getPackageName();
            }
            mDebugPackageName = getProp(PROP_KEY_DEBUG);
            mAutoPackageName = getProp(PROP_KEY_AUTO);
            // For example, with package "a.b", a property value of "all" or "a.b" enables the
            // mode, while any other value or null leaves it false.
            isDebugMode = TextUtils.equals(mDebugPackageName, "all") || TextUtils.equals(mDebugPackageName, getPackageName());
            isAutoDebugMode = TextUtils.equals(mAutoPackageName, "all") || TextUtils.equals(mAutoPackageName, getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前进程名称
     */
    private static String getCurrentProcessName() {
        // Scans the running processes for this pid; the last match wins, and "" is returned when
        // none matches or the lookup throws.
        int pid = android.os.Process.myPid();
        String processName = "";
        try {
            ActivityManager manager = (ActivityManager) BBHelper.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;

    }

    private static final String PROP_KEY_DEBUG = "debug.jalnoren.app";
    private static final String PROP_KEY_AUTO = "debug.jalnoren.device";

    /**
     * Runs the shell command "getprop <name>" and returns the first output line, or null when
     * there is none or an IOException occurs. The reader and the process are released in finally
     * either way.
     */
    private static String getProp(String propName) {
        String result = null;
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + propName);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            result = reader.readLine();
            reader.close();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
