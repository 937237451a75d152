/*
 * Stores cookies in the private CookiePersistence preferences, one entry per cookie. Each key is a
 * URL built from the cookie, followed by its name and host-only flag, and each value is the
 * cookie's Set-Cookie text. loadAll parses every entry back against the URL part of its key.
 */
package com.ralbetec.jalnoren.network.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps persistent cookies in private preferences, each as the URL it applies to and its
 * Set-Cookie text.
 */
public class SharedPrefsCookiePersistor {
    private final Context context;

    public SharedPrefsCookiePersistor(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    private static String urlOf(Cookie cookie) {
        return (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
    }

    private static String keyOf(Cookie cookie) {
        // Cookies with the same URL, name and host-only flag share a key, so saving one overwrites
        // the other.
        return urlOf(cookie) + "|" + cookie.name() + "|" + cookie.hostOnly();
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            String key = entry.getKey();
            // The URL is the text before the first |, and an entry whose URL or cookie text does
            // not parse is skipped.
            HttpUrl url = HttpUrl.parse(key.substring(0, key.indexOf('|')));
            Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Cookie cookie : cookies) {
            editor.putString(keyOf(cookie), cookie.toString());
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Cookie cookie : cookies) {
            editor.remove(keyOf(cookie));
        }
        editor.apply();
    }
}
