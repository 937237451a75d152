package com.jalnoren.aiolos.logic;

import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.network.AiolosHttpClient;
import com.jalnoren.aiolos.network.HttpManager;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.PrefsUtils;
import com.jalnoren.aiolos.util.RequestSigner;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A/B tests: asks the server's ABTest endpoint (under the ActionData address) for this device's
 * group in a test, and keeps the answer ({"status", "value"}) per test. The old form keys a test
 * by its type, the new form by type and campaign (variable).
 */
public class ABTestLogic {
    private static final ABTestLogic instance = new ABTestLogic();

    public static ABTestLogic getInstance() {
        return instance;
    }

    private static String storeKey(String testKey) {
        return "abtest_" + testKey;
    }

    public void request(final String type, final String campaignName, boolean newForm) {
        final String testKey = newForm ? type + "_" + campaignName : type;
        JSONObject body = new JSONObject();
        try {
            body.put("type", type);
            body.put("campaignName", campaignName);
            body.put("deviceId", AiolosConfig.deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        AiolosHttpClient.getInstance().postBody(RequestSigner.getABTestUrl(), body.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logError("ABTest:onError:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    JSONObject json = HttpManager.getInstance().parseResponse("ABTest:", response);
                    JSONObject data = json.optJSONObject("data");
                    if ("0".equals(json.optString("resultCode")) && data != null) {
                        PrefsUtils.putString(storeKey(testKey), data.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The kept answer as JSON, or "" when none was received. */
    public String getResult(String testKey) {
        return PrefsUtils.getString(storeKey(testKey), "");
    }

    /** The kept answer's value, or the default when there is none. */
    public String getValue(String testKey, String defaultValue) {
        String json = getResult(testKey);
        if (TextUtils.isEmpty(json)) {
            return defaultValue;
        }
        try {
            String value = new JSONObject(json).optString("value");
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /** Status "1" means the device takes part and reports its clicks and views. */
    public boolean isNeedReport(String testKey) {
        String json = getResult(testKey);
        try {
            return !TextUtils.isEmpty(json) && "1".equals(new JSONObject(json).optString("status"));
        } catch (JSONException e) {
            return false;
        }
    }
}
