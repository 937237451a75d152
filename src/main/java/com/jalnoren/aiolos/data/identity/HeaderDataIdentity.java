/*
 * Persists a header-data string under the key header_data, stored unchanged. When nothing is
 * stored yet, create reads spf_key_device_init from the sharjah_config preferences and decrypts it
 * from Base64 with the configured XXTEA key.
 */
package com.jalnoren.aiolos.data.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.crypto.XxteaCipher;

import java.util.concurrent.Future;

public class HeaderDataIdentity extends PersistentIdentity<String> {

    public HeaderDataIdentity(Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "header_data", new IdentityConverter<String>() {

            @Override
            public String create() {
                //  从存储中获取
                if (!TextUtils.isEmpty(AiolosConfig.getInstance().getXxteaKey())) {
                    Context context = AiolosState.getContextProvider().getContext();
                    String headerData = context.getSharedPreferences("sharjah_config", Context.MODE_PRIVATE).getString("spf_key_device_init", "");

                    if (!TextUtils.isEmpty(headerData) && !TextUtils.isEmpty(AiolosConfig.getInstance().getXxteaKey())) {
                        return XxteaCipher.decryptFromBase64(headerData, AiolosConfig.getInstance().getXxteaKey());
                    }
                }
                return null;
            }

            @Override
            public String deserialize(String stored) {
                return stored;
            }

            @Override
            public String serialize(String value) {
                return value;
            }
        });
    }
}
