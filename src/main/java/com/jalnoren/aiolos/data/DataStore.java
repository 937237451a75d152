package com.jalnoren.aiolos.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.data.identity.HeaderDataIdentity;
import com.jalnoren.aiolos.data.identity.OpenIdIdentity;
import com.jalnoren.aiolos.data.identity.PushTokenIdentity;
import com.jalnoren.aiolos.data.identity.PushTokenPlatformIdentity;
import com.jalnoren.aiolos.pojo.UserActiveBean;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The device's stored data: the init data the server assigned (JSON of strings, also merged into
 * the request header), the push token and its type, the open id, and the stay-time rows.
 */
public class DataStore {
    private static final DataStore instance = new DataStore();

    private HeaderDataIdentity initData;
    private PushTokenIdentity token;
    private PushTokenPlatformIdentity tokenType;
    private OpenIdIdentity openId;

    private DataStore() {
    }

    public static DataStore getInstance() {
        return instance;
    }

    private synchronized void ensureStores() {
        if (initData != null) {
            return;
        }
        final Context context = AiolosState.getInstance().getContext();
        FutureTask<SharedPreferences> prefs = new FutureTask<SharedPreferences>(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                return context.getSharedPreferences("aiolos_identity", Context.MODE_PRIVATE);
            }
        });
        prefs.run();
        initData = new HeaderDataIdentity(prefs);
        token = new PushTokenIdentity(prefs);
        tokenType = new PushTokenPlatformIdentity(prefs);
        openId = new OpenIdIdentity(prefs);
    }

    public String getInitData() {
        ensureStores();
        return initData.get();
    }

    public void setInitData(String data) {
        ensureStores();
        initData.set(data);
    }

    public String getToken() {
        ensureStores();
        return token.get();
    }

    public void setToken(String value) {
        ensureStores();
        token.set(value);
    }

    public void clearToken() {
        ensureStores();
        token.clear();
    }

    /** -1 when no type is known. */
    public int getTokenType() {
        ensureStores();
        Integer type = tokenType.get();
        return type == null ? -1 : type;
    }

    public void setTokenType(int type) {
        ensureStores();
        tokenType.set(type);
    }

    public void clearTokenType() {
        ensureStores();
        tokenType.clear();
    }

    public String getOpenId() {
        ensureStores();
        return openId.get();
    }

    /** Stay-time rows not yet sent. */
    public List<UserActiveBean> getPendingList() {
        return DatabaseManager.getInstance().queryUserActive();
    }

    /** Moves rows older than the report window out of the pending rows, into the kept-apart table. */
    public void saveOldData(List<UserActiveBean> oldData) {
        DatabaseManager.getInstance().moveToOld(oldData);
    }

    /** Clears the pending rows once the server has taken them. */
    public void deletePendingList() {
        DatabaseManager.getInstance().deleteUserActive();
    }
}
