/*
 * Serves okhttp's cookie calls from an in-memory SetCookieCache and copies persistent cookies to a
 * SharedPrefsCookiePersistor. Both public methods are synchronized and start with ensureLoaded, so
 * stored cookies join the cache once, before the first save or load. loadForRequest also removes
 * expired cookies from the cache and from storage.
 */
package com.ralbetec.jalnoren.network.persistentcookiejar;

import android.app.Application;

import com.ralbetec.jalnoren.network.persistentcookiejar.cache.SetCookieCache;
import com.ralbetec.jalnoren.network.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * A cookie jar that keeps cookies in memory and their persistent ones across restarts; stored
 * cookies are loaded on first use, and expired ones are dropped.
 */
public class PersistentCookieJar implements CookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;
    /**
     * Read and written only through ensureLoaded, which only the two synchronized methods call.
     */
    private boolean loaded;

    public PersistentCookieJar(Application application, SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
    }

    private void ensureLoaded() {
        if (!loaded) {
            // The flag is set before loading, so a load that throws is not tried again.
            loaded = true;
            cache.addAll(persistor.loadAll());
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        ensureLoaded();
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        // Session cookies, those without an expiry, stay in memory and are never written.
        persistor.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        ensureLoaded();
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // A cookie whose expiresAt, in milliseconds, is before now is dropped through the
            // iterator, so the loop can go on.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }
        persistor.removeAll(expired);
        return valid;
    }
}
