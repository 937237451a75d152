/*
 * Stores a push token under the key push_token as a plain string. On first use, create moves the
 * token out of the sharjah_config preferences: it reads spf_key_submit_token, deletes that entry,
 * and returns the token so PersistentIdentity stores it under its own key.
 */
package com.jalnoren.aiolos.data.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.AiolosConfig;

import java.util.concurrent.Future;

public class PushTokenIdentity extends PersistentIdentity<String> {

    public PushTokenIdentity(Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "push_token", new IdentityConverter<String>() {

            @Override
            public String create() {
                // Without an XXTEA key, create returns a non-null empty string, which get stores;
                // later gets read that empty string back and never try the migration again.
                if (TextUtils.isEmpty(AiolosConfig.getInstance().getXxteaKey())) {
                    return "";
                }
                Context context = AiolosState.getContextProvider().getContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences("sharjah_config", Context.MODE_PRIVATE);
                String token = sharedPreferences.getString("spf_key_submit_token", "");
                if (!TextUtils.isEmpty(token)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove("spf_key_submit_token");
                    editor.apply();
                }
                return token;
            }

            @Override
            public String serialize(String value) {
                return value;
            }

            @Override
            public String deserialize(String stored) {
                return stored;
            }
        });
    }
}
