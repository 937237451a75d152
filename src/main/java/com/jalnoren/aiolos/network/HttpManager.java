/*
 * Thin singleton that forwards header-carrying form posts to AiolosHttpClient, turns server
 * responses into JSON, decrypting them when request data encoding is on, and supplies the
 * platform's default trust managers.
 */
package com.jalnoren.aiolos.network;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.crypto.AesCipher;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.SecretKeys;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpManager {

    private static final HttpManager instance = new HttpManager();

    private HttpManager() {
        new OkHttpClient();
    }

    public static synchronized HttpManager getInstance() {
        return instance;
    }

    /**
     * 带头字段的表单提交
     *
     * @param url url
     * @param map 映射
     * @param cb  cb
     * @param sve sve
     */
    public void postWithHeader(String url, Map<String, String> map, Callback cb, String sve) {
        AiolosHttpClient.getInstance().postFormWithHeader(url, map, cb, sve);
    }

    /**
     * 解析服务器返回的数据
     *
     * @param tag  tag
     * @param resp 消息
     * @return json
     */
    public JSONObject parseResponse(String tag, Response resp) {
        JSONObject responseJson = null;
        try {
            // Reading the body as a string consumes it, so the response cannot be read again
            // afterwards; any failure, including a null body, a decryption error or invalid JSON,
            // is rethrown unchanged through sneakyThrow.
            String responseData = resp.body().string();
            LogUtil.logError(tag + "responseData：" + responseData);
            String decodeStr = responseData;
            if (AiolosConfig.getRequestConfig().isEnCodeRequestData()) {
                decodeStr = AesCipher.decrypt(responseData, SecretKeys.decodeKey());
            }
            LogUtil.logError(tag + "decodeStr：" + decodeStr);
            responseJson = new JSONObject(decodeStr);
            LogUtil.logError(tag + "jsonObject：" + responseJson.toString());
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
        return responseJson;
    }

    /**
     * 获取系统默认的证书信任管理器
     *
     * @return trust managers，获取失败时为null（SSLContext会使用默认信任管理器）
     */
    public TrustManager[] getTrustManagers() {
        LogUtil.logError("SDK内部获取TrustManager");
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return null;
        }

    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure reduces the cast to Throwable, so checked exceptions escape undeclared; callers
        // write throw sneakyThrow(e) to satisfy the compiler.
        throw (T) thrown;
    }

}
