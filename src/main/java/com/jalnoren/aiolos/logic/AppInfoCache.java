package com.jalnoren.aiolos.logic;

import android.content.Context;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.device.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app-usage info collected while the collect switch is on: the last change time (ms) of the
 * WeChat, QQ and Alipay caches. Collected once per process; null when none was found.
 */
public class AppInfoCache {
    private static final AppInfoCache instance = new AppInfoCache();
    private JSONObject cached;

    public static AppInfoCache getInstance() {
        return instance;
    }

    public synchronized JSONObject getCachedAppInfo() throws JSONException {
        if (cached == null) {
            Context context = AiolosState.getInstance().getContext();
            long wx = DeviceUtils.getWeChatCacheTime(context);
            long qq = DeviceUtils.getQqCacheTime(context);
            long zfb = DeviceUtils.getAlipayCacheTime(context);
            if (wx == 0 && qq == 0 && zfb == 0) {
                return null;
            }
            cached = new JSONObject().put("wx", wx).put("qq", qq).put("zfb", zfb);
        }
        return cached;
    }
}
