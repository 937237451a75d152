package com.jalnoren.aiolos.logic;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logins since the last successful upload, one JSON line each in "account.cache" (aid, ltm); they
 * go out as "account" in the next upload.
 */
public class AccountCache {
    private static final AccountCache instance = new AccountCache();

    public static AccountCache getInstance() {
        return instance;
    }

    private File file() {
        return FileUtil.getOrCreateFile(AiolosState.getInstance().getContext(), "account.cache");
    }

    public void addAccount(long accountId) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("aid", accountId);
            jo.put("ltm", TimeUtils.currentTimeSeconds());
            FileUtil.writeLine(file(), jo.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The cached logins, or null when there are none. */
    public JSONArray loadAccounts() throws JSONException {
        ArrayList<String> lines = FileUtil.readLines(file());
        if (lines == null || lines.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (String line : lines) {
            array.put(new JSONObject(line));
        }
        return array;
    }

    public void clear() {
        FileUtil.clearFile(file());
    }
}
