/*
 * Stores the current account ID and asks the server for login-related data, which it merges into
 * the cached device init data. After saving the ID, syncLoginData sends a form post only when the
 * network is up and init data exists. When init data is missing it restarts the init request
 * instead. On a resultCode of "0" the returned data map overlays the cached init map key by key,
 * and the result is written back to DataStore. Failures are only logged and are not retried.
 */
package com.jalnoren.aiolos.service.device;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.logic.BusinessLogic;
import com.jalnoren.aiolos.network.AiolosHttpClient;
import com.jalnoren.aiolos.network.HttpManager;
import com.jalnoren.aiolos.service.LoginService;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.NetworkUtils;
import com.jalnoren.aiolos.util.PrefsUtils;
import com.jalnoren.aiolos.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 同步用户登录数据并保持本地 SDK 状态一致。
 */
public class LoginAction implements LoginService {

    // region 字段

    private Context context;
    // endregion

    // region 构造函数

    public LoginAction(Context context) {
        // Used for the network check and for reading and writing the account ID preference.
        this.context = context;
    }
    // endregion

    // region 公共方法

    /**
     * 设置账户 ID 并同步登录用户数据
     *
     * @param accountId 产品上的账户 ID
     */
    public void syncLoginData(long accountId) {
        // Stored before the network and init checks, so the new ID is kept even when the login
        // call is skipped offline or for a pending init.
        setAccountId(accountId);
        // Offline calls make no request and schedule nothing, so login data is fetched only on a
        // later syncLoginData call.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        if (TextUtils.isEmpty(DataStore.getInstance().getInitData())) {
            // No login request is made until init data is cached; this path only restarts the init
            // request.
            BusinessLogic.getInstance().getInitStore().retry();
            return;
        }

        // Posts with no form parameters; the account ID is not passed in this call.
        AiolosHttpClient.getInstance().postForm(RequestSigner.getLoginActionUrl(), null, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged, and the cached init data stays unchanged.
                LogUtil.logError("LoginActionImpl:" + "数据" + "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        JSONObject jsonObject = HttpManager.getInstance().parseResponse("LoginActionImpl:", response);

                        String resultCode = jsonObject.optString("resultCode");

                        if (resultCode.equalsIgnoreCase("0")) {
                            //获取后台返回的数据
                            String newData = jsonObject.optJSONObject("data").toString();
                            if (TextUtils.isEmpty(newData)) {
                                return;
                            }
                            Map<String, String> newDataMap = new Gson().fromJson(newData, new TypeToken<Map<String, String>>() {
                            }.getType());
                            if (newDataMap.isEmpty()) {
                                return;
                            }
                            // Merging needs existing init data; if none is cached, the returned
                            // login data is dropped rather than stored on its own.
                            String oldData = DataStore.getInstance().getInitData();
                            if (TextUtils.isEmpty(oldData)) {
                                return;
                            }
                            Map<String, String> oldDataMap = new Gson().fromJson(oldData, new TypeToken<Map<String, String>>() {
                            }.getType());
                            if (oldDataMap == null || oldDataMap.isEmpty()) {
                                return;
                            }

                            // Returned keys replace cached ones: cached {"a":"1","b":"0"} with
                            // returned {"b":"1"} saves {"a":"1","b":"1"}.
                            Map<String, String> finalMap = new HashMap<>();
                            finalMap.putAll(oldDataMap);
                            finalMap.putAll(newDataMap);
                            newData = new Gson().toJson(finalMap);
                            //保存合并后的初始化数据
                            DataStore.getInstance().setInitData(newData);
                        }
                    } else {
                        // Non-2xx responses are closed and ignored without a retry.
                        response.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 设置账户id
     */
    public void setAccountId(long accountId) {
        AiolosConfig.accountId = accountId;
        // Written both to the static config field for the running process and to preferences,
        // which getAccountId reads.
        PrefsUtils.putLong(context, "spf_key_account_id", accountId);
        LogUtil.logError("LoginActionImpl:" + "设置accountid = " + accountId);
    }

    /**
     * 返回账户id
     */
    public long getAccountId() {
        // Reads preferences, not AiolosConfig.accountId, and returns 0 when no ID has ever been
        // stored.
        return PrefsUtils.getLong(context, "spf_key_account_id", 0L);
    }
    // endregion
}
