/*
 * Resolves the device id and its type code once per process and publishes them in
 * AiolosConfig.deviceId and AiolosConfig.deviceIdType. A stored pair, kept through PrefsUtils
 * under the keys dl_d and dl_t, is reused. Otherwise a new id is made and saved: from the
 * advertising id when AiolosConfig.advertisingIdEnabled is set, or else from a "bb-" prefixed
 * random UUID. When ForegroundTracker.isSpecialChannel() is true, the advertising-id lookup runs
 * on a background thread and reports to BusinessLogic.onGaidReceived; otherwise it runs inline.
 * setContext must be called before init, since every read and write passes the stored context.
 */
package com.jalnoren.aiolos.logic;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.advertising.AdvertisingIdFetcher;
import com.jalnoren.aiolos.util.DeviceInfo;
import com.jalnoren.aiolos.util.ForegroundTracker;
import com.jalnoren.aiolos.util.PrefsUtils;

import java.util.UUID;

public class DeviceIdManager {

    private Context context;
    private String deviceIdKey = "dl_d";// deviceid
    private String deviceIdTypeKey = "dl_t";// deviceid类型
    private boolean initialized;
    private final static DeviceIdManager instance = new DeviceIdManager();

    private DeviceIdManager() {

    }

    public static synchronized DeviceIdManager getInstance() {
        return instance;
    }

    public void init() {
        if (initialized) {
            return;
        }
        // The flag is raised before the try block, so an init that threw is not retried by a later
        // call.
        initialized = true;
        try {
            if (ForegroundTracker.isSpecialChannel()) {
                prepareDeviceId();
            } else {
                loadDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Stores the case value only on the special channel and only when it is non-empty; null or ""
     * leaves AiolosConfig.caseValue as it was.
     */
    public void setCase(String caseValue) {
        if (ForegroundTracker.isSpecialChannel()) {// 仅特殊渠道支持
            if (!TextUtils.isEmpty(caseValue)) {
                AiolosConfig.caseValue = caseValue;
            }
        }
    }

    private void prepareDeviceId() {
        AiolosConfig.deviceId = getStoredDeviceId();
        AiolosConfig.deviceIdType = getStoredDeviceIdType();
        // Only an empty stored id triggers generation; a stored id is kept together with whatever
        // type was stored with it.
        if ("".equals(AiolosConfig.deviceId)) {// 如果设备id为空
            if (AiolosConfig.advertisingIdEnabled) {// 是否支持AdvertisingId
                // Until this thread finishes, AiolosConfig.deviceId stays "", so hasDeviceId()
                // returns false; BusinessLogic is told only after both values are saved.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            AiolosConfig.deviceId = AdvertisingIdFetcher
                                    .getAdvertisingId(context);
                            AiolosConfig.deviceIdType = "4";
                            // An empty advertising id falls back to a random id of type "1", the
                            // same result as an exception in the catch below.
                            if (TextUtils.isEmpty(AiolosConfig.deviceId)) {// 如果获取到的AdvertisingId为空
                                // 使用uuid
                                AiolosConfig.deviceId = "bb-"
                                        + UUID.randomUUID().toString();
                                AiolosConfig.deviceIdType = "1";
                            }
                        } catch (Exception e) {
                            AiolosConfig.deviceId = "bb-"
                                    + UUID.randomUUID().toString();
                            AiolosConfig.deviceIdType = "1";
                        }
                        saveDeviceId(context, AiolosConfig.deviceId);
                        saveDeviceIdType(context, AiolosConfig.deviceIdType);
                        BusinessLogic.getInstance().onGaidReceived(
                                AiolosConfig.deviceId);
                    }
                }).start();
            } else {// 不支持AdvertisingId
                AiolosConfig.deviceId = "bb-"
                        + UUID.randomUUID().toString();
                AiolosConfig.deviceIdType = "1";
                saveDeviceId(context, AiolosConfig.deviceId);
                saveDeviceIdType(context, AiolosConfig.deviceIdType);
            }

        }
    }

    /**
     * Unlike prepareDeviceId, this builds the id synchronously with DeviceInfo.buildDeviceId, so
     * AiolosConfig is filled before init returns.
     */
    private void loadDeviceId() {
        String deviceId = getStoredDeviceId();
        String deviceIdType = getStoredDeviceIdType();
        if (TextUtils.isEmpty(deviceId)) {
            if (AiolosConfig.advertisingIdEnabled) {
                deviceId = DeviceInfo.buildDeviceId(context);
                deviceIdType = "4";
            } else {
                deviceId = "bb-" + UUID.randomUUID().toString();
                deviceIdType = "1";
            }
            saveDeviceId(context, deviceId);
            saveDeviceIdType(context, deviceIdType);
        }
        AiolosConfig.deviceId = deviceId;
        AiolosConfig.deviceIdType = deviceIdType;
    }

    /**
     * A null AiolosConfig.deviceId also yields true, since only the exact empty string counts as
     * absent.
     */
    public boolean hasDeviceId() {
        return !("".equals(AiolosConfig.deviceId));
    }

    /**
     * Passes "" as the default, which prepareDeviceId and loadDeviceId treat as no stored id.
     */
    public String getStoredDeviceId() {
        return PrefsUtils.getString(context, deviceIdKey, "");
    }

    private void saveDeviceId(Context context, String deviceId) {
        PrefsUtils.putString(context, deviceIdKey, deviceId);
    }

    public String getStoredDeviceIdType() {
        return PrefsUtils.getString(context, deviceIdTypeKey, "");
    }

    private void saveDeviceIdType(Context context, String deviceIdType) {
        PrefsUtils.putString(context, deviceIdTypeKey, deviceIdType);
    }

}
