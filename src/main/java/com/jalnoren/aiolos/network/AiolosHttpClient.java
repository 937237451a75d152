/*
 * Holds the single OkHttpClient the SDK uses and wraps three asynchronous POST helpers around it.
 * The eager singleton builds the client during class initialization, so AiolosConfig's request
 * config and AiolosState's trust managers and application must be ready before the class is first
 * touched. Every request passes HttpsRewriteInterceptor and then an inline interceptor that adds
 * User-Agent, a ClientHeaderInfo value from HeaderBuilder and a fresh Request-ID, and for a fixed
 * set of action paths swaps the URL for one built by RequestSigner. HeaderBuilder receives the
 * context given to setContext, so requests sent before setContext build the header with a null
 * context.
 */
package com.jalnoren.aiolos.network;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.crypto.AesCipher;
import com.jalnoren.aiolos.net.https.HttpsRewriteInterceptor;
import com.jalnoren.aiolos.util.DeviceInfo;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.RequestSigner;
import com.jalnoren.aiolos.util.SecretKeys;
import com.ralbetec.jalnoren.network.persistentcookiejar.PersistentCookieJar;
import com.ralbetec.jalnoren.network.persistentcookiejar.cache.SetCookieCache;
import com.ralbetec.jalnoren.network.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AiolosHttpClient {

    /**
     * Created when the class initializes, not on the first getInstance call; a RuntimeException
     * from initClient, such as a failed SSL setup, therefore surfaces as an
     * ExceptionInInitializerError.
     */
    private static final AiolosHttpClient instance = new AiolosHttpClient();
    /**
     * Replaced as a whole by initClient, so calling initClient again rebuilds it with the current
     * timeouts, trust managers and cookie jar.
     */
    private OkHttpClient client;
    private Context context;

    private AiolosHttpClient() {
        initClient();
    }

    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory result;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // Trust managers come from AiolosState; null selects the platform default. Any failure
            // aborts building the client.
            sc.init(null, AiolosState.getInstance().getTrustManagers(), new SecureRandom());
            result = sc.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    private String userAgent;

    /**
     * Produces package/userAgentName(model;android release;country); the model is URL-encoded so
     * spaces cannot break the header, for example "A B" becomes "A+B", and each empty part is
     * replaced by a fixed placeholder word.
     */
    private void buildUserAgent() {
        // 包名/版本(型号;android 系统版本;国家)
        String packName = AiolosConfig.packageName;
        String verCode = AiolosConfig.userAgentName;
        String model = "";
        try {
            model = URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        model = TextUtils.isEmpty(model) ? "model" : model;
        String androidBuild = Build.VERSION.RELEASE;
        androidBuild = TextUtils.isEmpty(androidBuild) ? "buildVersion" : androidBuild;
        String country = Locale.getDefault().getCountry();
        country = TextUtils.isEmpty(country) ? "country" : country;
        userAgent = packName + "/"
                + verCode + "(" + model + ";android " + androidBuild + ";" + country
                + ")";
        LogUtil.logError("User-Agent = " + userAgent);

    }

    public static synchronized AiolosHttpClient getInstance() {
        return instance;
    }

    /**
     * Built on first use and cached, so the model and locale country are read only once for the
     * life of this instance.
     */
    private String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            buildUserAgent();
        }
        return userAgent;
    }

    /** 需要拦截的host数组 **/
    private static String[] blockedHosts = new String[]{};

    /**
     * Empty host names and hosts listed in blockedHosts are rejected before the platform's default
     * verifier is consulted; with the array empty, only the default check applies.
     */
    private HostnameVerifier createHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (TextUtils.isEmpty(hostname)) {
                    return false;
                }
                return !Arrays.asList(blockedHosts).contains(hostname)
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    /**
     * Cookies are persisted through the application taken from AiolosState, which must already be
     * set when the client is built.
     */
    private PersistentCookieJar createCookieJar() {
        LogUtil.logError("设置cookiejar");
        Application application = AiolosState.getInstance().getApplication();
        return new PersistentCookieJar(application, new SetCookieCache(), new SharedPrefsCookiePersistor(application));
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void initClient() {
        // Application interceptors run in the order added, so the header interceptor sees the
        // request after HttpsRewriteInterceptor has passed it on.
        client = new OkHttpClient.Builder()
                .connectTimeout(AiolosConfig.getRequestConfig().getConnectTimeout(), TimeUnit.SECONDS)
                .writeTimeout(AiolosConfig.getRequestConfig().getWriteTimeout(), TimeUnit.SECONDS)//写数据的超时时间
                .readTimeout(AiolosConfig.getRequestConfig().getReadTimeout(), TimeUnit.SECONDS)
                .sslSocketFactory(createSslSocketFactory())
                .cookieJar(createCookieJar())
                .hostnameVerifier(createHostnameVerifier())

                .addInterceptor(new HttpsRewriteInterceptor())

                .addInterceptor(new Interceptor() {

                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // A new UUID per pass through this interceptor, so each call carries its
                        // own Request-ID.
                        String requestId = DeviceInfo.generateUuid();
                        Request request = chain.request();
                        String url = request.url().toString();
                        LogUtil.logError("cur url = " + url);
                        String header = null;
                        try {
                            header = HeaderBuilder.buildHeader(AiolosHttpClient.this.context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An empty header is sent instead of failing the call, because OkHttp
                            // rejects a null header value.
                            header = "";
                        }
                        String uaStr = getUserAgent();
                        // addHeader appends, so any header of the same name already on the request
                        // is kept alongside these.
                        Request.Builder requestBuilder = request.newBuilder()
                                .url(url)//给真实路径
                                .addHeader("User-Agent", uaStr)
                                .addHeader("ClientHeaderInfo", header)
                                .addHeader("Request-ID", requestId);


                        // For matching URLs the request URL is replaced by RequestSigner's result,
                        // built from the same header string and the original request; other URLs
                        // go through unchanged.
                        if (shouldEncryptUrl(url)) {

                            String endUrl = RequestSigner.buildSignedUrl(header, request);

                            LogUtil.logError("end url = " + endUrl);
                            requestBuilder.url(endUrl);
                        }
                        return chain.proceed(requestBuilder.build());
                    }
                })
                .build();
    }


    /**
     * 判断请求地址是否需要重写
     */
    private boolean shouldEncryptUrl(String url) {
        // A plain substring test on the whole URL, so a path such as ActionData/TokenRefresh also
        // matches because it contains ActionData/Token.
        return url.contains("ActionData/DeviceInit") ||
                url.contains("ActionData/Register") ||
                url.contains("ActionData/Token") ||
                url.contains("ActionData/LoginAction") ||
                url.contains("ActionData/UpdateTag");
    }


    /**
     * 提交表单
     *
     * @param url url
     * @param map 映射
     * @param cb  cb
     */
    public void postForm(String url, Map<String, String> map, Callback cb) {
        // Fields are added in the map's iteration order, and a null or empty map posts an empty
        // form; the call is enqueued, so cb runs on an OkHttp worker thread.
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> item : map.entrySet()) {
                formBodyBuilder.add(item.getKey(), item.getValue());
            }
        }
        FormBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(cb);
    }


    /**
     * 发送普通文本请求
     *
     * @param url 请求地址
     * @param str 文本
     * @param cb  cb
     */
    public void postBody(final String url, final String str, final okhttp3.Callback cb) {
        // Encryption errors are caught here and reach the caller as a failure.
        try {// 按配置加密
            String pData = str;
            // Encryption happens only when request data encoding is on; either way the body goes
            // out as octet-stream text.
            if (AiolosConfig.getRequestConfig().isEnCodeRequestData()) {
                pData = AesCipher.encrypt(str, SecretKeys.decodeKey());
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream; " + "charset=utf-8"), pData);
            Request request = new Request.Builder().url(url).post(body)
                    .build();
            client.newCall(request).enqueue(cb);
        } catch (Exception e) {
            e.printStackTrace();
            // onFailure receives a null Call, so callbacks must not dereference their call
            // argument.
            cb.onFailure(null, new IOException(e));
        }
    }

    /**
     * 带头字段的表单提交
     *
     * @param url url
     * @param map 映射
     * @param cb  cb
     * @param sve sve
     */
    public void postFormWithHeader(String url, Map<String, String> map, okhttp3.Callback cb, String sve) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> item : map.entrySet()) {
                formBodyBuilder.add(item.getKey(), item.getValue());
            }
        }
        FormBody formBody = formBodyBuilder.build();
        // Same form building as postForm, plus an sve request header; sve must be non-null since
        // OkHttp rejects null header values.
        Request request = new Request.Builder().addHeader("sve", sve).url(url).post(formBody).build();
        client.newCall(request).enqueue(cb);
    }


}
