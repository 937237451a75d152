/*
 * Collects device identifiers along with screen, locale and memory details. IMEI, MAC address,
 * serial and Android ID are read only when the matching AiolosConfig flag allows it, and are empty
 * otherwise. IMEI, MAC, header id, OAID, VAID and AAID go through PrefsCache: a getter returns the
 * cached value if it is non-empty, otherwise it asks the source and caches a non-empty result. The
 * save methods overwrite the cache, so a saved value wins over the config afterwards.
 * buildDeviceId writes placeholders into the IMEI and MAC keys, which the cached getters then
 * return without reading the device again.
 */
package com.jalnoren.aiolos.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.device.DeviceUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

import lombok.SneakyThrows;

/**
 * @Description 获取设备状态信息的工具类
 */

public class DeviceInfo {

    /**
     * Identifiers are cached in the private "jalnoren_macaddress" preferences. commit writes
     * synchronously on the calling thread.
     */
    private static class PrefsCache {

        /**
         * This field is public and non-final; every cache access uses its value at call time.
         */
        public static String PREFS_NAME = "jalnoren_macaddress";

        private static SharedPreferences getPrefs(Context context) {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        public static void putString(Context context, String key, String value) {
            getPrefs(context).edit().putString(key, value).commit();
        }

        public static String getString(Context context, String key, String defValue) {
            return getPrefs(context).getString(key, defValue);
        }

    }

    /**
     * Reads the device only while the "i" entry is empty. Once buildDeviceId has stored "-1"
     * there, "-1" is returned from then on.
     */
    public static String getCachedImei(Context context) {
        String imei = PrefsCache.getString(context, "i", "");
        if (TextUtils.isEmpty(imei)) {
            imei = getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                PrefsCache.putString(context, "i", imei);
            }
        }
        return imei;
    }

    public static String getCachedMacAddress(Context context) {
        String mac = PrefsCache.getString(context, "m", "");
        if (TextUtils.isEmpty(mac)) {
            try {
                // readMacAddress rethrows socket errors unchecked through SneakyThrows. This catch
                // keeps them from escaping and leaves mac as the empty cached value.
                mac = readMacAddress();
                if (!TextUtils.isEmpty(mac)) {
                    PrefsCache.putString(context, "m", mac);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac;
    }

    /**
     * Prefers its own "aiolos_m_header" entry, then the cached MAC. The literal "null" is checked
     * because buildDeviceId stores it under "m" when no MAC was found. In that case, or when the
     * value is empty, the interfaces are read again and the result is cached only if non-empty.
     */
    public static String getDeviceHeaderId(Context context) {
        String macHeader = PrefsCache.getString(context, "aiolos_m_header", "");
        if (TextUtils.isEmpty(macHeader)) {
            macHeader = getCachedMacAddress(context);
        }
        if (TextUtils.isEmpty(macHeader) || TextUtils.equals("null", macHeader)) {
            try {
                macHeader = readMacAddress();
                if (!TextUtils.isEmpty(macHeader)) {
                    PrefsCache.putString(context, "aiolos_m_header", macHeader);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A usable value is committed on every call, even when it came from the header entry
            // itself.
            PrefsCache.putString(context, "aiolos_m_header", macHeader);
        }
        return macHeader;
    }

    public static void saveAaid(Context context, String aaid) {
        PrefsCache.putString(context, "aaid", aaid);
    }

    public static String getOaid(Context context) {
        String oaid = PrefsCache.getString(context, "oaid", "");
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        } else {
            // Falls back to the value held by AiolosConfig and caches it only if non-empty, so an
            // empty result is asked for again on the next call.
            oaid = AiolosConfig.getConfig().getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                PrefsCache.putString(context, "oaid", oaid);
            }
        }
        return oaid;
    }

    public static String getAndroidId(Context context) {
        if (AiolosConfig.getConfig().isAllowToCollectAndroidId()) {
            return Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getSerialNumber(Context context) {
        if (!AiolosConfig.getConfig().isAllowToCollectSerial()) {
            return "";
        }
        String serialNumber = "";
        try {
            // From Android 8.0, getSerial is used only when READ_PHONE_STATE is granted; otherwise
            // the Build.SERIAL field is read. An exception leaves the result empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && DeviceUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                serialNumber = Build.getSerial();
            } else {
                serialNumber = Build.SERIAL;
            }
            // Build.UNKNOWN is mapped to an empty string, so callers test a single "absent" value.
            if (TextUtils.equals(Build.UNKNOWN, serialNumber)) {
                serialNumber = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    public static void saveOaid(Context context, String oaid) {
        PrefsCache.putString(context, "oaid", oaid);
    }

    @SneakyThrows
    public static String readMacAddress() {
        if (!AiolosConfig.getConfig().isAllowToCollectMac()) {
            return "";
        }
        LogUtil.logError("===getMacAddress===");
        String macSerial = "";

        // Scans every interface but keeps only the address of the one named "wlan0"; if there is
        // none, the result is empty.
        for (Enumeration<NetworkInterface> nis = NetworkInterface
                .getNetworkInterfaces(); nis.hasMoreElements(); ) {
            NetworkInterface ni = nis.nextElement();
            byte[] macBytes = ni.getHardwareAddress();
            if (macBytes != null && macBytes.length != 0) {
                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte prints as two uppercase hex digits plus a colon, with negative
                    // bytes shown unsigned. The trailing colon is then removed, so six bytes 02 00
                    // 00 00 00 00 give "02:00:00:00:00:00".
                    res.append(String.format("%02X:", b));
                }
                if (res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }
                String str = res.toString();
                if (ni.getName().equals("wlan0")) {
                    macSerial = str;
                }
            }

        }
        return macSerial;
    }

    public static String getVaid(Context context) {
        String vaid = PrefsCache.getString(context, "vaid", "");
        if (!TextUtils.isEmpty(vaid)) {
            return vaid;
        } else {
            vaid = AiolosConfig.getConfig().getVaid();
            if (!TextUtils.isEmpty(vaid)) {
                PrefsCache.putString(context, "vaid", vaid);
            }
        }
        return vaid;
    }

    /**
     * Joins IMEI, MAC and brand_model with underscores, removing spaces from the model. Missing
     * values are replaced by placeholders and cached; for example, no IMEI, no MAC, brand "B" and
     * model "M 5" give "-1_null_B_M5".
     */
    public static String buildDeviceId(Context context) {

        String model = getDeviceModel();
        String macAddress = getCachedMacAddress(context);
        String imei = getCachedImei(context);

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "null";
            PrefsCache.putString(context, "m", "null");
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "-1";
            PrefsCache.putString(context, "i", "-1");
        }

        return imei + "_" + macAddress + "_" + model.replace(" ", "");
    }

    private static boolean isLargeScreen(Context context) {
        // Compares the screenLayout size bits against LARGE, so large and xlarge layouts both
        // count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        if (!AiolosConfig.getConfig().isAllowToCollectImei()) {
            return "";
        }

        String imei = "";
        try {
            // Without READ_PHONE_STATE no read is attempted. Any exception leaves the result
            // empty.
            if (!DeviceUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
                if (TextUtils.isEmpty(imei)) {
                    return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Stores the larger pixel dimension as screenWidth and the smaller as screenHeight, so the
     * values do not depend on orientation. A 1080x2340 portrait display gives "2340" and "1080".
     */
    public static void cacheScreenSize(Context context) {

        int shenLength = 0;
        int hengLength = 0;

        // From Android 4.2, getRealMetrics includes the system-bar areas; older versions use
        // getSize, which excludes some system decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
            shenLength = dm.heightPixels;
            hengLength = dm.widthPixels;
        } else {
            Point point = new Point();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
            shenLength = point.y;
            hengLength = point.x;
        }

        int mScreenWidth = hengLength > shenLength ? hengLength : shenLength;
        int mScreenHeight = hengLength < shenLength ? hengLength : shenLength;

        AiolosConfig.screenWidth = mScreenWidth + "";
        AiolosConfig.screenHeight = mScreenHeight + "";
    }

    public static String getAaid(Context context) {
        String aaid = PrefsCache.getString(context, "aaid", "");
        if (!TextUtils.isEmpty(aaid)) {
            return aaid;
        } else {
            aaid = AiolosConfig.getConfig().getAaid();
            if (!TextUtils.isEmpty(aaid)) {
                PrefsCache.putString(context, "aaid", aaid);
            }
        }
        return aaid;
    }

    public static void saveVaid(Context context, String vaid) {
        PrefsCache.putString(context, "vaid", vaid);
    }

    public static String getLocaleTag() {
        // Joins language and country with "-", for example "en-US"; an empty country leaves "en-".
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    // 返回可用内存（字节），日志中以 MB 输出
    public static float getAvailableMemory() {
        float maxMemory = Runtime.getRuntime().maxMemory();
        float totalMemory = Runtime.getRuntime().totalMemory();
        float freeMemory = Runtime.getRuntime().freeMemory();
        // Heap the VM can still provide: the room to grow up to maxMemory plus the free space in
        // the current heap. For example, max 256 MB, total 64 MB and free 16 MB give 208 MB.
        float availableMemory = maxMemory - totalMemory + freeMemory;

        LogUtil.logError("maxMemory " + maxMemory / 1024 / 1024 + " totalMemory " + totalMemory / 1024 / 1024
                + " freeMemory " + freeMemory / 1024 / 1024 + " FreeMemory " + availableMemory / 1024 / 1024);
        return availableMemory;
    }

    public static String getDeviceModel() {
        return android.os.Build.BRAND + "_" + android.os.Build.MODEL;
    }

    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        // Returns 32 lowercase hex characters with the dashes removed.
        return uuid.toString().replace("-", "");
    }

    public static String getScreenSizeType(Context context) {
        // Returns "2" for large or larger screens and "1" otherwise.
        return isLargeScreen(context) ? "2" : "1";

    }
}
