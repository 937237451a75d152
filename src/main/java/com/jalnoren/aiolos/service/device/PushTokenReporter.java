/*
 * Sends a push token and its type to the token endpoint, skipping invalid input and pairs already
 * cached as sent. Before device init data exists the pair is only cached in DataStore. After that,
 * a changed pair is cached first and then posted. A network failure or non-2xx response clears the
 * cache, so the same pair is sent again on a later call.
 */
package com.jalnoren.aiolos.service.device;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.network.AiolosHttpClient;
import com.jalnoren.aiolos.pojo.PushTokenBean;
import com.jalnoren.aiolos.service.PushService;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.RequestSigner;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holds no state of its own; the token pair lives in DataStore, and the constructor does not keep
 * the context.
 */
public class PushTokenReporter implements PushService {
    // region 构造函数

    public PushTokenReporter(Context context) {
    }
    // endregion

    // region 私有方法

    private boolean shouldUpload(String token, int tokenType) {
        // 设备未初始化时先记录 token 和 tokenType，暂不上传
        if (TextUtils.isEmpty(DataStore.getInstance().getInitData())) {
            LogUtil.logError("推送:设备未初始化，延时处理,记录数据");
            DataStore.getInstance().setToken(token);
            DataStore.getInstance().setTokenType(tokenType);
            // Returning false here means this call posts nothing; the pair is only recorded.
            return false;
        }

        String oldToken = DataStore.getInstance().getToken();
        int oldTokenType = DataStore.getInstance().getTokenType();
        // An unchanged token and type make the call a no-op, so repeated calls with the same pair
        // send nothing more while that pair stays cached.
        if (token.equals(oldToken) && tokenType == oldTokenType) {
            return false;
        }

        // 合法token写入本地缓存，请求失败时再清除
        DataStore.getInstance().setToken(token);
        DataStore.getInstance().setTokenType(tokenType);

        return true;
    }

    private boolean isInvalidToken(String token, int tokenType) {
        // A tokenType of -1 is rejected along with an empty token, and both leave the cache
        // untouched.
        return TextUtils.isEmpty(token) || tokenType == -1;
    }
    // endregion

    // region 公共方法

    public void pushToken(String token, int tokenType) {
        if (isInvalidToken(token, tokenType)) {
            LogUtil.logErrorTagged("推送:", "数据异常");
            return;
        }

        if (!shouldUpload(token, tokenType)) {
            return;
        }

        PushTokenBean bean = new PushTokenBean();
        bean.setToken(token);
        bean.setTokenType(tokenType);

        String info = new Gson().toJson(bean);

        AiolosHttpClient.getInstance().postBody(RequestSigner.getTokenUrl(), info, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                LogUtil.logError("推送:" + "数据" + "onError:" + e.getMessage());
                // Clearing the cached pair means the next pushToken with the same values no longer
                // matches and is sent again.
                DataStore.getInstance().clearToken();
                DataStore.getInstance().clearTokenType();

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx response clears the cache like a failure, so the same pair is sent
                    // again.
                    if (response.isSuccessful()) {
                        LogUtil.logError("推送:数据提交完成");
                    } else {
                        DataStore.getInstance().clearToken();
                        DataStore.getInstance().clearTokenType();
                    }
                    // Closed on both branches because the body is never read.
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public String getToken() {
        // Returns the cached token, which may be one recorded before init or empty after a failed
        // send cleared it.
        return DataStore.getInstance().getToken();
    }

    public int getTokenType() {
        return DataStore.getInstance().getTokenType();
    }
    // endregion
}
