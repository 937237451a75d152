/*
 * Provides a lazily created, cached value backed by one SharedPreferences key, with an
 * IdentityConverter to convert it to and from a string and to create a first value. get loads the
 * stored string, or creates and stores a new value; set writes both the cache and the store; clear
 * removes both. Store access synchronizes on the preferences future, so identities sharing one
 * future are serialized against each other.
 */
package com.jalnoren.aiolos.data.identity;

import android.content.SharedPreferences;

import com.jalnoren.aiolos.util.LogUtil;

import java.util.concurrent.Future;

public abstract class PersistentIdentity<T> {

    private final Future<SharedPreferences> prefsFuture;
    private final String key;
    private final IdentityConverter<T> converter;
    /**
     * Null means not loaded yet, so get keeps trying to load while it stays null.
     */
    private T cachedValue;

    interface IdentityConverter<T> {
        String serialize(T value);
        T deserialize(String stored);
        T create();
    }

    PersistentIdentity(final Future<SharedPreferences> storedPreferences, String storageKey, IdentityConverter<T> identityConverter) {
        prefsFuture = storedPreferences;
        converter = identityConverter;
        key = storageKey;
    }

    public T get() {
        // The check outside the lock skips locking once a value is cached.
        if (null == cachedValue) {
            synchronized (prefsFuture) {
                String storedId = null;
                try {
                    // Blocks until the preferences future completes; any failure is logged and
                    // treated as nothing stored.
                    final SharedPreferences prefs = prefsFuture.get();
                    if (null != prefs) {
                        storedId = prefs.getString(key, null);
                    }
                } catch (Exception e) {
                    LogUtil.logErrorTagged("AIOLOS.PersistentIdentity", "Cannot read distinct ids from sharedPreferences." + e.getCause());
                }

                if (null == storedId) {
                    cachedValue = converter.create();
                    // A null from create is not stored, so the next get tries to create again.
                    if (null != cachedValue) {
                        set(cachedValue);
                    }
                } else {
                    cachedValue = converter.deserialize(storedId);
                }
            }
        }
        return cachedValue;
    }

    public void clear() {
        SharedPreferences prefs = null;
        synchronized (prefsFuture) {
            try {
                prefs = prefsFuture.get();
            } catch (Exception e) {
                LogUtil.logErrorTagged("AIOLOS.PersistentIdentity", "Cannot read distinct ids from sharedPreferences." + e.getCause());
            }

            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove(key);
                editor.apply();
                cachedValue = null;
            }
        }
    }

    public void set(final T value) {
        cachedValue = value;

        synchronized (prefsFuture) {
            SharedPreferences prefs = null;
            try {
                prefs = prefsFuture.get();
            } catch (Exception e) {
                LogUtil.logErrorTagged("AIOLOS.PersistentIdentity", "Cannot read distinct ids from sharedPreferences." + e.getCause());
            }

            if (prefs != null) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // Passing null to set does not remove the key; a fresh value is created and stored
                // instead, and only clear removes it.
                if (null == cachedValue) {
                    cachedValue = converter.create();
                }
                prefsEditor.putString(key, converter.serialize(cachedValue));
                prefsEditor.apply();
            }
        }
    }

}
