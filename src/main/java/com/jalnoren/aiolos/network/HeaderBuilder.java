/*
 * Builds the ClientHeaderInfo string that AiolosHttpClient attaches to each request. buildHeader
 * fills an AiolosHeader from AiolosConfig, the push token reporter, device identifiers chosen by
 * channel, the account id and first-open state, then serializes it with Gson. mergeExtraHeader
 * lays the init data stored in DataStore over that JSON, and the merged text is AES-encrypted when
 * request data encoding is on.
 */
package com.jalnoren.aiolos.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.crypto.AesCipher;
import com.jalnoren.aiolos.logic.BusinessLogic;
import com.jalnoren.aiolos.logic.DeviceIdManager;
import com.jalnoren.aiolos.logic.TrackLogic;
import com.jalnoren.aiolos.pojo.AiolosHeader;
import com.jalnoren.aiolos.util.DeviceInfo;
import com.jalnoren.aiolos.util.ForegroundTracker;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.NetworkUtils;
import com.jalnoren.aiolos.util.SecretKeys;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Locale;
import java.util.Map;

public class HeaderBuilder {

    /**
     * 构建请求头
     */
    public static String buildHeader(Context context) {
        AiolosHeader ah = new AiolosHeader();
        ah.setProjectID(AiolosConfig.projectId);
        ah.setProductID(AiolosConfig.productId);
        ah.setAppKey(AiolosConfig.appKey);
        ah.setPackageName(AiolosConfig.packageName);
        ah.setChCode(AiolosConfig.chCode);
        ah.setVerCode(AiolosConfig.verCode);
        ah.setVerID(AiolosConfig.verId);
        String debug = AiolosConfig.debug ? "1" : "0";
        ah.setIsDebug(debug);
        ah.setSdkVer("11.0.2.07");
        // Must stay equal to the sve literal EventReport sends in its report body.
        ah.setSdkVerID("110207");
        ah.setPlatform(AiolosConfig.platform);
        ah.setPlatform2(AiolosConfig.platform2);
        ah.setOsType("2");
        String pushToken = BusinessLogic.getInstance().getPushTokenReporter().getToken();
        int pushTokenType = BusinessLogic.getInstance().getPushTokenReporter().getTokenType();
        // Token and type are set only together: an empty token or a type of -1 leaves both unset.
        if (!TextUtils.isEmpty(pushToken) && pushTokenType != -1) {
            ah.setPushToken(pushToken);
            ah.setPushTokenType(String.valueOf(pushTokenType));
        }
        String curAid = AiolosConfig.gaid;
        // 特殊渠道 设备id用gaid，为空时用已存储的设备id
        if (ForegroundTracker.isSpecialChannel()) {
            ah.setDeviceID(TextUtils.isEmpty(curAid) ? DeviceIdManager.getInstance().getStoredDeviceId() : curAid);
            if (!TextUtils.isEmpty(AiolosConfig.googleId)) {
                ah.setGoogleID(AiolosConfig.googleId);
            }
            ah.setGaid(AiolosConfig.gaid);
        } else {
            // Outside the special channel an empty gaid falls back to an id computed from the
            // context, and a MAC that comes back as the text "null" is sent as an empty string.
            ah.setDeviceID(TextUtils.isEmpty(curAid) ? DeviceInfo.buildDeviceId(context) : curAid);
            String imei = DeviceInfo.getImei(context);
            ah.setImei(TextUtils.isEmpty(imei) ? "" : imei);
            String mac = DeviceInfo.getDeviceHeaderId(context);
            ah.setMac("null".equals(mac) ? "" : mac);
            String serial = DeviceInfo.getSerialNumber(context);
            if (!TextUtils.isEmpty(serial))
                ah.setSerial(serial);
            ah.setAndroidID(DeviceInfo.getAndroidId(context));
            if (!TextUtils.isEmpty(AiolosConfig.oaid)) {
                ah.setOaid(AiolosConfig.oaid);
            }
            if (!TextUtils.isEmpty(AiolosConfig.vaid)) {
                ah.setVaid(AiolosConfig.vaid);
            }
            if (!TextUtils.isEmpty(AiolosConfig.aaid)) {
                ah.setAaid(AiolosConfig.aaid);
            }
        }
        ah.setOpenID(AiolosConfig.openId);
        // 未设置账号id时取缓存数据
        long accountId = AiolosConfig.accountId;
        // An accountId of 0 means none was configured, so the id cached by the login action is
        // used instead.
        ah.setAccountID(accountId == 0 ? BusinessLogic.getInstance().getLoginAction().getAccountId() : accountId);
        ah.setScreen(AiolosConfig.screenWidth + "*" + AiolosConfig.screenHeight);
        ah.setDeviceLang(AiolosConfig.deviceLang);
        ah.setAppLang(AiolosConfig.appLang);
        ah.setOsVer(AiolosConfig.osVer);
        ah.setDeviceModel(AiolosConfig.deviceModel);
        ah.setDeviceType(AiolosConfig.deviceType);
        // 不在post队列 之前没有数据,或者没有添加额外字段 都标注为第一次开启
        boolean postActed = TrackLogic.getInstance().hasPostActed(context);
        boolean noExtraHeader = TextUtils.isEmpty(DataStore.getInstance().getInitData());
        if (!postActed || noExtraHeader) {
            // Only the value 1 is ever set here; otherwise the field keeps whatever default
            // AiolosHeader gives it.
            ah.setIsFirstOpen(1);
        }
        ah.setNet(NetworkUtils.getNetworkTypeCode(context));
        ah.setCountry(Locale.getDefault().getCountry());
        String header = mergeExtraHeader(ah);
        LogUtil.logError("header insert after= " + header);

        if (AiolosConfig.getRequestConfig().isEnCodeRequestData()) {
            header = AesCipher.encrypt(header, SecretKeys.decodeKey());
        }
        return header;
    }

    /**
     * 合并额外header请求头
     *
     * @param ah ah
     * @return str
     *
     */
    @Nullable
    private static String mergeExtraHeader(AiolosHeader ah) {
        // The header is round-tripped through a Map so that an extra key equal to a header key
        // overrides it; on any exception the header JSON without extras is returned.
        Gson gson = new Gson();
        String json = gson.toJson(ah);
        try {
            // 添加额外header json
            String headerExtra = DataStore.getInstance().getInitData();
            if (!TextUtils.isEmpty(headerExtra)) {
                Type typeToken = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> headerMap = gson.fromJson(json, typeToken);
                Map<String, String> extraMap = gson.fromJson(headerExtra, typeToken);
                if (extraMap != null) {
                    if (!extraMap.isEmpty()) {
                        headerMap.putAll(extraMap);
                        // Clearing affects only this freshly parsed local map, which is rebuilt
                        // from DataStore on every call.
                        extraMap.clear();
                    }
                }
                json = gson.toJson(headerMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
