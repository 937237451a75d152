package com.jalnoren.aiolos.net.https;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Upgrades plain-HTTP requests to hosts whose URL mentions "baby-bus" or "jalnoren" to HTTPS; every
 * other request passes through with its URL unchanged.
 */
public class HttpsRewriteInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            Request request = chain.request();
            String url = request.url().toString();

            if (!TextUtils.isEmpty(url) && url.startsWith("http:") && (url.contains("baby-bus") || url.contains("jalnoren"))) {
                // replaceFirst treats its first argument as a regex, but "http:" has no special
                // characters, so only the leading scheme is rewritten.
                url = url.replaceFirst("http:", "https:");
            }

            Request rewritten = request.newBuilder().url(url).build();
            return chain.proceed(rewritten);
        } catch (Throwable t) {
            throw t;
        }
    }
}
