/*
 * Holds four feature switches, loaded from preferences at init and replaced by server answers.
 * init builds a SwitchConfig from stored booleans, each false when unset, and saves the context
 * and app key that refreshSwitches later uses. requestSwitches posts compressed app details. On a
 * successful reply, each field equal to "1" turns its switch on and any other value turns it off,
 * updating both memory and preferences. While ForegroundTracker reports a special channel, the
 * info-collection switch is off and the server does not change it. getSwitchConfig returns null
 * until init has run.
 */
package com.jalnoren.aiolos.logic;

import android.content.Context;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.network.HttpManager;
import com.jalnoren.aiolos.util.Compressor;
import com.jalnoren.aiolos.util.ForegroundTracker;
import com.jalnoren.aiolos.util.PrefsUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：开关管理类
 */
public class SwitchManager {

    /**
     * Created eagerly when the class loads; every caller shares this configuration.
     */
    private static final SwitchManager instance = new SwitchManager();

    public static synchronized SwitchManager getInstance() {
        return instance;
    }

    /**
     * 开关实体类
     */
    public static class SwitchConfig {
        public boolean pageTrackingSwitch; // 页面埋点开关
        public boolean crashSwitch; // 崩溃抓取开关
        public boolean anrSwitch; // ANR抓取开关
        public boolean appInfoCollect; // 用户信息采集开关

        /**
         * Reads the same preference keys that requestSwitches writes, so the last server answer
         * survives a restart.
         */
        public SwitchConfig(Context context) {
            this.pageTrackingSwitch = PrefsUtils.getBoolean(context, "SwitchBean_pageTrackingSwitch", false);
            this.crashSwitch = PrefsUtils.getBoolean(context, "SwitchBean_crashSwitch", false);
            this.appInfoCollect = PrefsUtils.getBoolean(context, "SwitchBean_appInfoCollect", false);
            // The special channel overrides whatever value was stored for info collection.
            if (ForegroundTracker.isSpecialChannel()) {
                appInfoCollect = false;
            }
            this.anrSwitch = PrefsUtils.getBoolean(context, "SwitchBean_anrSwitch", false);
        }
    }

    private Context context;
    private SwitchConfig switchConfig;
    private boolean isRequesting;
    private String appKey;

    private SwitchManager() {

    }

    public void refreshSwitches() {
        try {
            // Uses the context and app key saved by init; any exception is printed and the
            // switches stay as they were.
            requestSwitches(context, appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化开关工具类
     */
    public void init(Context context, String appKey, String sessionId) {
        try {
            // If reading preferences throws, the error is printed and switchConfig keeps its old
            // value, which is null on a first call.
            switchConfig = new SwitchConfig(context);
            this.appKey = appKey;
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取开关配置
     */
    public SwitchConfig getSwitchConfig() {
        return switchConfig;
    }

    /**
     * 联网获取开关数据
     */
    @SneakyThrows
    public void requestSwitches(final Context context, String appKey) {
        // A call while a request is open sends nothing; the flag clears when it is answered.
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        final String url = AiolosConfig.getRequestConfig().getSwitchUrl();

        JSONObject json = new JSONObject();
        json.put("app_key", appKey);
        json.put("version", AiolosConfig.version);
        json.put("dvt", AiolosConfig.deviceVersionType);
        Map<String, String> params = new HashMap<>();
        // The JSON body goes through Compressor.compressToBase64 and is sent as the only form
        // parameter, named data.
        params.put("data", Compressor.compressToBase64(json.toString()));

        HttpManager.getInstance().postWithHeader(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request leaves every switch unchanged; only the flag is cleared so a
                // later call can try again.
                isRequesting = false;
            }

            @Override
            @SneakyThrows
            public void onResponse(Call call, Response response) {
                // Cleared before anything else, so any outcome of an answered request allows a new
                // one.
                isRequesting = false;
                // Non-success responses are closed and ignored, so the switches keep their current
                // values.
                if (null == response || !response.isSuccessful()) {
                    if (response != null) response.close();
                    return;
                }
                try {

                    String strResult = response.body().string();

                    // A body that is not a JSON object throws here, before any switch is changed.
                    // optString gives an empty string for a missing key, so a reply without a
                    // field turns that switch off.
                    JSONObject json = new JSONObject(strResult);
                    // 埋点状态
                    String resultSwitch = json.optString("status");
                    // 是否是开启状态
                    if ("1".equals(resultSwitch)) {
                        switchConfig.pageTrackingSwitch = true;
                        PrefsUtils.putBoolean(context, "SwitchBean_pageTrackingSwitch", true);
                    } else {
                        switchConfig.pageTrackingSwitch = false;
                        PrefsUtils.putBoolean(context, "SwitchBean_pageTrackingSwitch", false);
                    }

                    // 崩溃捕获开关
                    String resultCrashSwitch = json.optString("crash_switch");
                    // 是否是开启状态
                    if ("1".equals(resultCrashSwitch)) {
                        switchConfig.crashSwitch = true;
                        PrefsUtils.putBoolean(context, "SwitchBean_crashSwitch", true);
                    } else {
                        switchConfig.crashSwitch = false;
                        PrefsUtils.putBoolean(context, "SwitchBean_crashSwitch", false);
                    }

                    // anr捕获开关
                    String anrSwitch = json.optString("anrSwitch");
                    if ("1".equals(anrSwitch)) {
                        switchConfig.anrSwitch = true;
                        PrefsUtils.putBoolean(context, "SwitchBean_anrSwitch", true);
                    } else {
                        switchConfig.anrSwitch = false;
                        PrefsUtils.putBoolean(context, "SwitchBean_anrSwitch", false);
                    }

                    // 是否开启采集用户信息功能
                    if (!ForegroundTracker.isSpecialChannel()) {
                        String appCollect = json.optString("app_collect");
                        if ("1".equals(appCollect)) {
                            switchConfig.appInfoCollect = true;
                            PrefsUtils.putBoolean(context, "SwitchBean_appInfoCollect", true);
                        } else {
                            switchConfig.appInfoCollect = false;
                            PrefsUtils.putBoolean(context, "SwitchBean_appInfoCollect", false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "110207");
    }


}
