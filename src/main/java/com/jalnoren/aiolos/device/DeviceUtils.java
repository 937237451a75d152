/*
 * Static helpers that read device state for a caller: permission grants, battery level and
 * charging, screen brightness, SIM presence, the serving cell's identity, and the newest
 * modification time of fixed data folders across storage roots. Several readers catch failures and
 * return a sentinel (-1, 0 or an empty Cell) instead of throwing. The last four methods only
 * forward to singletons (PolicyConfig, CacheCleaner, LocalSocketLock), so callers reach them
 * through this one class.
 */
package com.jalnoren.aiolos.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.annotation.RequiresApi;

import com.jalnoren.aiolos.pojo.DeviceExtraBean;

import java.io.File;

/**
 * @Description 工具类
 */
public class DeviceUtils {

    public static boolean hasPermission(Context context, String permission) {
        // Before API 23 permissions are granted at install time, so older devices report true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int granted = context.checkSelfPermission(permission);
            return granted == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static int getBatteryCapacity(Context context) {
        // Stays -1 if the service lookup or the property read throws.
        int capacity = -1;
        try {
            BatteryManager manager = (BatteryManager) context.getSystemService(
                    Context.BATTERY_SERVICE);
            capacity = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return capacity;
    }

    public static int getScreenBrightness(Context context) {
        // Stays -1 when the setting is missing; a stored value is normally in 0 to 255.
        int screenBrightness = -1;
        try {
            screenBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    public static boolean isCharging(Context context) {
        // Passing a null receiver for the sticky battery broadcast returns its last Intent without
        // subscribing to later ones.
        Intent batteryInfo = context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = batteryInfo.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Any nonzero plug type counts as charging; a missing extra gives the default -1, which
        // also yields true.
        return plugged != 0;
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        // Only ABSENT and UNKNOWN count as not ready; every other state, including locked or
        // not-ready states, returns true.
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
        }
        return true;
    }

    public static DeviceExtraBean.Cell getCellInfo(Context context) {
        try {
            final TelephonyManager telManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            final CellLocation cellLocation = telManager.getCellLocation();
            if (cellLocation != null) {
                String strOperator = telManager.getNetworkOperator();
                String mnc = "";
                String mcc = "";
                // The operator string is the three-digit MCC followed by the MNC, so "31026" gives
                // mcc "310" and mnc "26"; a shorter string leaves one or both parts empty.
                if (strOperator.length() >= 3) {
                    mcc = strOperator.substring(0, 3);
                }
                if (strOperator.length() > 3) {
                    mnc = strOperator.substring(3);
                }
                int cid = 0;
                int lac = 0;
                // For CDMA the base station id stands in for cid and the network id for lac; every
                // other phone type is read as a GSM location.
                if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    CdmaCellLocation cdma = (CdmaCellLocation) cellLocation;
                    cid = cdma.getBaseStationId();
                    lac = cdma.getNetworkId();
                } else {
                    GsmCellLocation gsm = (GsmCellLocation) cellLocation;
                    cid = gsm.getCid();
                    lac = gsm.getLac();
                }

                return new DeviceExtraBean.Cell(mcc, mnc, lac, cid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no cell location is available or any step throws, including a failed cast.
        return new DeviceExtraBean.Cell();
    }


    /**
     * The three cache-time helpers differ only in the fixed relative path they probe under
     * Android/data.
     */
    public static long getWeChatCacheTime(Context context) {
        return getLatestModifiedTime(context, "/Android/data/com.tencent.mm/MicroMsg");
    }


    public static long getQqCacheTime(Context context) {
        return getLatestModifiedTime(context, "/Android/data/com.tencent.mobileqq/files");
    }

    public static long getAlipayCacheTime(Context context) {
        return getLatestModifiedTime(context, "/Android/data/com.eg.android.AlipayGphone/cache");
    }

    // 在各存储根目录下查找该路径，取最近的修改时间
    private static long getLatestModifiedTime(Context context, String path) {
        long latestTime = 0L;

        // Each valid storage root is prefixed to the same relative path and the largest
        // lastModified is kept, so a result of 0 means the folder exists under no root.
        for (CacheRoots.CacheRoot root : CacheRoots.filterValid(CacheRoots.getRoots(context))) {
            File rootFile = new File(root.prefix + path);

            if (rootFile.exists()) {
                if (latestTime < rootFile.lastModified()) {
                    latestTime = rootFile.lastModified();
                }
            }
        }
        return latestTime;
    }

    public static boolean isPolicyAllowed() {
        return PolicyConfig.getInstance().isAllowed();
    }

    public static boolean isPolicyEnabled() {
        return PolicyConfig.getInstance().isEnabled();
    }

    /**
     * Returns whatever CacheCleaner.clean reports; any string result goes to the callback instead.
     */
    public static boolean requestCacheCleanup(Context context, StringCallback callback) {
        return CacheCleaner.getInstance().clean(context, callback);
    }

    /**
     * True only when the named lock is held elsewhere; false both on first success and when this
     * process already holds a lock.
     */
    public static boolean tryAcquireLock(String lockName, ConflictListener conflictListener) {
        return LocalSocketLock.getInstance().tryAcquire(lockName, conflictListener);
    }

}
