/*
 * Global settings held as public static fields that other classes read and write directly. apply
 * copies the build's values and reads package and device details when startup runs.
 * collectDeviceExtra fills the extra fields separately and reads screenWidth and screenHeight as
 * they stand at that moment. The single instance only forwards two build getters, and getConfig
 * returns a default build until apply replaces it.
 */
package com.jalnoren.aiolos;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.jalnoren.aiolos.device.DeviceUtils;
import com.jalnoren.aiolos.util.DeviceInfo;
import com.jalnoren.aiolos.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * The SDK's settings and the values it works with, filled by Aiolos.startup from the app's
 * AiolosConfigBuild and the device.
 */
public class AiolosConfig {
    private static final AiolosConfig instance = new AiolosConfig();
    /**
     * Replaced by apply. Until then it is a default build, so getXxteaKey returns null and the
     * collect flags hold their defaults.
     */
    private static AiolosConfigBuild config = new AiolosConfigBuild();
    /**
     * One request config for the whole process; Aiolos.onExit reads its two timeouts.
     */
    private static final AiolosRequestConfig requestConfig = new AiolosRequestConfig();

    /** Seconds in the background after which a resume starts a new session. */
    public static long sessionInterval = 30;
    /** Special channels wait this many intervals. */
    public static long specialChannelIntervalMultiplier = 2;
    /** Seconds in the background after which a resume repeats the init-or-register decision. */
    public static long initReportInterval = 3600;

    /**
     * apply sets isDebug, debug and debugEnabled together, so after apply all three hold the same
     * value.
     */
    public static boolean isDebug;
    public static boolean debug;
    public static boolean debugEnabled;

    public static String appKey;
    public static String packageName;
    public static String appVersion;
    public static String version;
    public static String verCode;
    public static String verId;
    public static String userAgentName;
    /**
     * The full channel string as given; apply splits it into channelCode and subChannelCode.
     */
    public static String chCode;
    public static String channelCode;
    public static String subChannelCode;
    public static String platform;
    public static String platform2;
    public static String projectId;
    public static String productId;
    public static long accountId;
    /**
     * Set by Aiolos.startup from the DataStore right after apply.
     */
    public static String openId;
    public static String bid = "";
    public static String caseValue;

    /**
     * Empty rather than null until it is set; Aiolos.getDeviceid returns it as is.
     */
    public static String deviceId = "";
    public static String deviceIdType = "";
    /**
     * Copied from the build's allowToCollectGoogleAdId by apply.
     */
    public static boolean advertisingIdEnabled;
    public static String oaid;
    public static String aaid;
    public static String vaid;
    public static String gaid;
    /**
     * Written by Aiolos.setGoogleAppInstanceId and read by startup.
     */
    public static String googleId;

    public static String devType;
    public static String deviceType;
    public static String systemType = "2";
    public static String deviceVersionType = "2";
    public static String deviceModel;
    public static String deviceLang;
    public static String appLang;
    public static String osVer;
    public static String screenWidth;
    public static String screenHeight;

    /**
     * The extra fields keep Java's defaults until collectDeviceExtra runs.
     */
    public static String extraCpuAbi;
    public static int extraCpuCores;
    public static String extraCpuFrequency;
    public static long extraTotalMemory;
    public static long extraTotalStorage;
    public static int extraScreenDensity;
    public static String extraScreenSize;
    public static int extraBatteryCapacity;
    public static int extraCameraCount;
    public static String extraSensorList;
    public static String extraSimOperator;
    public static String extraNetworkType;
    public static boolean extraIsRooted;
    public static boolean extraIsEmulator;

    public static AiolosConfig getInstance() {
        return instance;
    }

    public static AiolosConfigBuild getConfig() {
        return config;
    }

    public static AiolosRequestConfig getRequestConfig() {
        return requestConfig;
    }

    public String getXxteaKey() {
        return config.getXxteaKey();
    }

    public boolean isAllowToCollectGoogleAdId() {
        return config.isAllowToCollectGoogleAdId();
    }

    /**
     * Takes the app's settings and reads the app and device values. A channel "60_3" is channel
     * code 60 with sub channel 3.
     */
    static void apply(Context context, AiolosConfigBuild build) {
        // The build is kept as the same object, so later changes to it show through getConfig.
        config = build;
        isDebug = debug = debugEnabled = build.isDebug();
        appKey = build.getAppKey();
        chCode = build.getChannel();
        // Splits on underscores. "60" gives only channelCode, null or empty gives two empty codes,
        // and in "60_3_9" the third part is dropped.
        String[] channelParts = TextUtils.isEmpty(chCode) ? new String[]{""} : chCode.split("_");
        channelCode = channelParts[0];
        subChannelCode = channelParts.length > 1 ? channelParts[1] : "";
        platform = build.getPlatform();
        platform2 = build.getPlatform2();
        projectId = build.getProjectID();
        productId = build.getProductID();
        accountId = build.getAccountId();
        advertisingIdEnabled = build.isAllowToCollectGoogleAdId();

        // If the package lookup fails, the version fields keep their earlier values, which are
        // null on a first run.
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // One versionName fills four fields.
            appVersion = version = verId = userAgentName = info.versionName;
            verCode = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        devType = deviceType = DeviceInfo.getScreenSizeType(context);
        deviceModel = DeviceInfo.getDeviceModel();
        // Device and app language both take the default locale's language code, such as "en".
        deviceLang = appLang = Locale.getDefault().getLanguage();
        osVer = Build.VERSION.RELEASE;
        DeviceInfo.cacheScreenSize(context);
    }

    /** Reads the device extras that BaseLogic reports once per process. */
    public static void collectDeviceExtra() {
        // Uses the context AiolosState holds, and every system service below is read from it.
        Context context = AiolosState.getInstance().getContext();
        // The first supported ABI is the preferred one; an empty list gives "".
        extraCpuAbi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        extraCpuCores = Runtime.getRuntime().availableProcessors();
        // Read from sysfs; a missing or unreadable file gives "" through readFirstLine.
        extraCpuFrequency = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // totalMem is in bytes.
        extraTotalMemory = memoryInfo.totalMem;
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Total bytes of the data partition as block count times block size. For example,
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000.
        extraTotalStorage = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        extraScreenDensity = metrics.densityDpi;
        // Built from the current screenWidth and screenHeight, so 1080 and 2400 give "1080*2400",
        // and unset values give "null*null".
        extraScreenSize = screenWidth + "*" + screenHeight;
        extraBatteryCapacity = DeviceUtils.getBatteryCapacity(context);
        try {
            // Any failure, including a missing camera service, counts as zero cameras.
            extraCameraCount = ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList().length;
        } catch (Exception e) {
            extraCameraCount = 0;
        }
        StringBuilder sensors = new StringBuilder();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            for (Sensor sensor : sensorManager.getSensorList(Sensor.TYPE_ALL)) {
                // Sensor names joined with commas, with no comma before the first.
                sensors.append(sensors.length() > 0 ? "," : "").append(sensor.getName());
            }
        }
        extraSensorList = sensors.toString();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives an empty name.
        extraSimOperator = tm == null ? "" : tm.getSimOperatorName();
        extraNetworkType = NetworkUtils.getNetworkTypeCode(context);
        // True when an su binary exists at either of the two paths.
        extraIsRooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        // Checks the build fingerprint and model strings; a device that matches none of the four
        // tests counts as not an emulator.
        extraIsEmulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    /**
     * Returns the first line trimmed. An empty file or any read error gives "", so callers never
     * get null.
     */
    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
