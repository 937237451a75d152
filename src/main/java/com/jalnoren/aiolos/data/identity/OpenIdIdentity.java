/*
 * Keeps an open id under the key open_id as a plain string. On first use it adopts the uuid
 * already saved in the uid preferences file, and generates a new one with DeviceInfo.generateUuid
 * only when that entry is missing or empty.
 */
package com.jalnoren.aiolos.data.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.util.DeviceInfo;

import java.util.concurrent.Future;

public class OpenIdIdentity extends PersistentIdentity<String> {

    public OpenIdIdentity(Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "open_id", new IdentityConverter<String>() {

            @Override
            public String create() {
                Context context = AiolosState.getContextProvider().getContext();
                String uuid = context.getSharedPreferences("uid", Context.MODE_PRIVATE).getString("uuid", "");
                // An empty saved uuid counts as missing, so a new value is generated instead of
                // storing an empty id.
                if (!TextUtils.isEmpty(uuid)) {
                    return uuid;
                }
                return DeviceInfo.generateUuid();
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
