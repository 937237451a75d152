/*
 * Builds each action URL by appending a name to the configured action-data address, and signs a
 * request by adding ts and sign query parameters. The name is appended with no separator, so the
 * configured address must already end with one.
 */
package com.jalnoren.aiolos.util;

import com.jalnoren.aiolos.AiolosConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * The ActionData endpoints, under the request config's address, and their signature: the query gets
 * ts (seconds) and sign = MD5 hex of path + ts + ClientHeaderInfo + the protocol key.
 */
public class RequestSigner {

    private static String actionData(String name) {
        return AiolosConfig.getRequestConfig().getActionDataUrl() + name;
    }

    public static String getDeviceInitUrl() {
        return actionData("DeviceInit");
    }

    public static String getRegisterUrl() {
        return actionData("Register");
    }

    public static String getTokenUrl() {
        return actionData("Token");
    }

    public static String getLoginActionUrl() {
        return actionData("LoginAction");
    }

    public static String getUpdateTagUrl() {
        return actionData("UpdateTag");
    }

    public static String getABTestUrl() {
        return actionData("ABTest");
    }

    public static String buildSignedUrl(String header, Request request) {
        HttpUrl url = request.url();
        String ts = String.valueOf(TimeUtils.currentTimeSeconds());
        // A null header hashes as empty, so null and "" give the same sign. Only the encoded path
        // enters the hash, not the host or any existing query.
        String sign = md5Hex(url.encodedPath() + ts + (header == null ? "" : header) + SecretKeys.decodeKey());
        // ts and sign are added, not replaced, so a URL that already carries them gets a second
        // pair.
        return url.newBuilder().addQueryParameter("ts", ts).addQueryParameter("sign", sign).build().toString();
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, and a negative byte prints as its
                // unsigned value: for example, -1 prints as "ff". The result is therefore always
                // 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
