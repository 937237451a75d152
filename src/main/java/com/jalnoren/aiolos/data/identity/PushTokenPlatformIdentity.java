/*
 * Stores a push-token platform number under push_token_platform as its decimal string. On first
 * use, create moves spf_key_submit_token_platform out of the sharjah_config preferences, removing
 * it there; -1 is returned both when that entry is missing and when no key is configured.
 */
package com.jalnoren.aiolos.data.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.AiolosConfig;

import java.util.concurrent.Future;

public class PushTokenPlatformIdentity extends PersistentIdentity<Integer> {

    public PushTokenPlatformIdentity(Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "push_token_platform", new IdentityConverter<Integer>() {

            @Override
            public Integer create() {
                if (TextUtils.isEmpty(AiolosConfig.getInstance().getXxteaKey())) {
                    // This -1 is stored like any other value, so later gets return -1 from storage
                    // instead of checking the old preferences again.
                    return -1;
                }
                Context context = AiolosState.getContextProvider().getContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences("sharjah_config", Context.MODE_PRIVATE);
                int platform = sharedPreferences.getInt("spf_key_submit_token_platform", -1);
                if (platform != -1) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove("spf_key_submit_token_platform");
                    editor.apply();
                }
                return platform;
            }

            @Override
            public String serialize(Integer value) {
                return value == null ? "" : value.toString();
            }

            @Override
            public Integer deserialize(String stored) {
                // Parses the decimal string that serialize wrote; for example, -1 stored as "-1"
                // reads back as -1.
                return Integer.valueOf(stored);
            }
        });
    }
}
