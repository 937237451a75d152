/*
 * Builds the encrypted event upload payload and keeps the preference-backed profile values, tags
 * and push tokens that go into it. encodeReport calls buildReportJson, which gathers the
 * DataBean's app, device and event data, the caches of several singleton managers and stored
 * preferences into one JSONObject; that text is AES-encrypted with the decoded key and then
 * compressed to Base64. applyConfigValue and clearConfigValue write or blank the profile keys that
 * buildReportJson later sends as yea, mon, bsx, bag and uct. addTag and addPushToken each store a
 * value under its own preference key and record that key once in a JSON index array; buildTagArray
 * and buildPushTokenArray walk that index and emit only entries whose stored value is non-empty.
 */
package com.jalnoren.aiolos.f.report;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.crypto.AesCipher;
import com.jalnoren.aiolos.logic.AccountCache;
import com.jalnoren.aiolos.logic.AppInfoCache;
import com.jalnoren.aiolos.logic.ModuleLogic;
import com.jalnoren.aiolos.logic.PageTrackingManager;
import com.jalnoren.aiolos.logic.SwitchManager;
import com.jalnoren.aiolos.logic.TrackLogic;
import com.jalnoren.aiolos.pojo.AppBean;
import com.jalnoren.aiolos.pojo.DataBean;
import com.jalnoren.aiolos.pojo.DevBean;
import com.jalnoren.aiolos.util.Compressor;
import com.jalnoren.aiolos.util.ForegroundTracker;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.PrefsUtils;
import com.jalnoren.aiolos.util.SecretKeys;
import com.jalnoren.aiolos.util.TimeUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报
 */
public class EventReport {

    /** 存储时间：年,月 **/
    private static String keyYear = "base_u_y", keyMonth = "base_u_m";
    /** 存储：分辨渠道,年龄段,国家 **/
    private static String keyBsx = "base_u_s", keyBag = "base_u_g", keyCountry = "base_u_c";
    /** token **/
    private static String keyToken = "base_u_token";
    /** 存储标签 **/
    private static String keyTag = "base_u_t";

    /**
     * 构建并加密上报数据
     *
     * @param cxt 上下文
     * @param dB  DataBean
     * @return 加密后的字符串
     */
    public static String encodeReport(Context cxt, DataBean dB) {
        JSONObject j = null;
        try {
            j = buildReportJson(cxt, dB);
        } catch (JSONException | IOException e) {
            // Checked JSON and IO exceptions are rethrown unchanged through sneakyThrow, so
            // callers get the original exception type although encodeReport declares none; the
            // throw keyword only satisfies the compiler.
            throw sneakyThrow(e);
        }
        LogUtil.logError("【jalnoren-aiolos】j:" + j.toString());
        String enData = null;
        // The JSON text is encrypted first and the ciphertext is then compressed to Base64, so the
        // output has to be undone in the reverse order: decompress, then decrypt.
        enData = Compressor.compressToBase64(AesCipher.encrypt(j.toString(), SecretKeys.decodeKey()));
        LogUtil.logError("【jalnoren-aiolos】enData:" + enData);
        return enData;
    }


    /**
     * 构建上报的json
     */
    private static JSONObject buildReportJson(Context cxt, DataBean dB) throws JSONException, IOException {
        // The app and device beans are dereferenced below without checks, so a DataBean lacking
        // either fails with a NullPointerException, which encodeReport's catch does not handle.
        AppBean aB = dB.getApp();
        DevBean dev = dB.getDev();
        List<String> events = dB.getEvents();
        JSONObject j = new JSONObject();

        // 这里要根据渠道做区分
        if (ForegroundTracker.isSpecialChannel()) {
            j.put("gid", AiolosConfig.googleId);
        } else {
            j.put("ime", dev.getImei());
            j.put("mac", dev.getMac());
            j.put("aid", dev.getAndroidid());
            j.put("bti", dev.getBitmapid());
            j.put("oaid", dev.getOaid());
        }

        j.put("aky", aB.getAppkey());
        j.put("did", dev.getDevid());
        j.put("bid", dev.getBid());
        j.put("dtp", dev.getDevType());
        j.put("dbr", dev.getBrand());
        j.put("dla", dev.getLanguage());
        j.put("dre", dev.getResolution());
        j.put("dve", dev.getSystemVersion());
        j.put("dvt", dev.getSystemType());
        j.put("apk", aB.getPackagename());
        j.put("ave", aB.getVersion());
        j.put("ach", aB.getChannel());
        // 记录当前已运营天数
        if (PrefsUtils.getLong(cxt, "operation_days_time", -1L) != -1L) {
            String operationDaysString = ForegroundTracker.getOperationDaysString(cxt);
            j.put("sty", operationDaysString);
        }
        JSONArray ja = new JSONArray();
        // Each event string must itself be JSON object text; one malformed entry throws
        // JSONException and aborts the whole report rather than skipping that event. data is
        // always present, as an empty array when there are no events.
        if (events != null && events.size() > 0) {
            for (String str : events) {
                JSONObject ev = new JSONObject(str);
                ja.put(ev);
            }
        }
        j.put("data", ja);
        // Accounts and modules are wrapped in an object under its own data key (account.data,
        // parent.data), while tracks below go straight under flow as a bare array.
        JSONArray accounts = AccountCache.getInstance().loadAccounts();
        if (accounts != null) {
            JSONObject aj = new JSONObject();
            aj.put("data", accounts);
            j.put("account", aj);
        }
        JSONArray modules = ModuleLogic.getInstance().readModuleCache();
        if (modules != null) {
            JSONObject aj = new JSONObject();
            aj.put("data", modules);
            j.put("parent", aj);
        }
        JSONArray tracks = TrackLogic.getInstance().readCachedTracks();
        if (tracks != null) {
            j.put("flow", tracks);
        }
        // page is added only when the pageTrackingSwitch is on and the cache holds at least one
        // entry; collect below likewise depends on the appInfoCollect switch.
        if (SwitchManager.getInstance().getSwitchConfig().pageTrackingSwitch) {
            //页面上报
            JSONArray allPages = PageTrackingManager.getInstance().loadCachedPages();
            if (allPages != null && allPages.length() > 0) {
                j.put("page", allPages);
            }
        }
        if (SwitchManager.getInstance().getSwitchConfig().appInfoCollect) {
            JSONObject apps = AppInfoCache.getInstance().getCachedAppInfo();
            if (apps != null) {
                j.put("collect", apps);
            }
        }
        // 标签
        JSONArray tags = buildTagArray(cxt);
        // taf and tof are left out when their builders return null or an empty array, for example
        // when every recorded key has an empty stored value.
        if (tags != null && tags.length() != 0) {
            j.put("taf", tags);
        }
        // 推送token
        JSONArray token = buildPushTokenArray(cxt);
        if (token != null && token.length() != 0) {
            j.put("tof", token);
        }

        // These profile fields are always sent, as empty strings when unset or cleared; ten reads
        // base_u_n, which no method in this class writes.
        j.put("yea", PrefsUtils.getString(cxt, keyYear, ""));
        j.put("mon", PrefsUtils.getString(cxt, keyMonth, ""));
        j.put("bsx", PrefsUtils.getString(cxt, keyBsx, ""));
        j.put("bag", PrefsUtils.getString(cxt, keyBag, ""));
        j.put("ten", PrefsUtils.getString(cxt, "base_u_n", ""));
        // 国家
        j.put("uct", PrefsUtils.getString(cxt, keyCountry, ""));

        j.put("ntp", TimeUtils.currentTimeSeconds());//时间戳
        // Must stay equal to the sdkVerID literal that HeaderBuilder puts in the request header.
        j.put("sve", "110207");//SDK版本号
        return j;
    }


    /**
     * Null or empty values are ignored rather than clearing anything, and unknown keys do nothing;
     * a whitespace-only value passes the check and is stored as an empty string after trim.
     */
    public static void applyConfigValue(Context cxt, String key, String value) {
        if (value == null || "".equals(value)) {
            return;
        }
        value = value.trim();
        switch (key) {
            case "bym":
                // Only the first two hyphen-separated parts are stored, so "a-b-c" saves year "a"
                // and month "b" and drops "c", while a value without a hyphen stores nothing.
                String[] ss = value.split("-");
                if (ss.length > 1) {
                    String y = ss[0];
                    String m = ss[1];
                    PrefsUtils.putString(cxt, keyYear, y);
                    PrefsUtils.putString(cxt, keyMonth, m);
                }
                break;
            case "bsx":
                PrefsUtils.putString(cxt, keyBsx, value);
                break;
            case "bag":
                PrefsUtils.putString(cxt, keyBag, value);
                break;
            case "uct":
                PrefsUtils.putString(cxt, keyCountry, value);
                break;
        }
    }

    /**
     * Keys are blanked rather than removed, so buildReportJson then sends empty strings; "tag"
     * clears only the index array, leaving each tag's value stored but no longer reported because
     * buildTagArray finds no keys.
     */
    public static void clearConfigValue(Context cxt, String key) {
        switch (key) {
            case "bym":
                PrefsUtils.putString(cxt, keyYear, "");
                PrefsUtils.putString(cxt, keyMonth, "");
                break;
            case "bsx":
                PrefsUtils.putString(cxt, keyBsx, "");
                break;
            case "bag":
                PrefsUtils.putString(cxt, keyBag, "");
                break;
            case "uct":
                PrefsUtils.putString(cxt, keyCountry, "");
                break;

            case "tag":
                PrefsUtils.putString(cxt, keyTag, "");
                break;
        }
    }

    /**
     * 添加tag
     *
     * @param key   标签key
     * @param value 标签value
     */
    public static void addTag(Context cxt, String key, String value) {
        try {
            // The tag value is stored under the caller's key itself; the index at keyTag only
            // records which keys are tags.
            PrefsUtils.putString(cxt, key, value);
            String tagJson = PrefsUtils.getString(cxt, keyTag, "");
            JSONArray jsonArray;
            if (TextUtils.isEmpty(tagJson)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(tagJson);
            }
            // 如果第一次存储直接添加
            if (jsonArray.length() == 0) {
                jsonArray.put(key);
                PrefsUtils.putString(cxt, keyTag, jsonArray.toString());
            } else {
                // 判断是否已经存在，如果不存在则添加
                boolean exists = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (TextUtils.equals(key, jsonArray.getString(i))) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    jsonArray.put(key);
                    PrefsUtils.putString(cxt, keyTag, jsonArray.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建标签数组
     */
    private static JSONArray buildTagArray(Context cxt) {
        // Each listed key with a non-empty stored value becomes an object with tag set to
        // key-value and the current eud id, for example key "vip" with value "2" gives tag
        // "vip-2"; on a parse error the array filled so far is returned.
        JSONArray tafArray = null;
        String tagJson = PrefsUtils.getString(cxt, keyTag, "");
        if (TextUtils.isEmpty(tagJson)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(tagJson);
            if (jsonArray.length() == 0) {
                return null;
            }
            tafArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tagObject = new JSONObject();
                String tagValue = PrefsUtils.getString(cxt, jsonArray.getString(i), "");
                if (!TextUtils.isEmpty(tagValue)) {
                    tagObject.put("tag", jsonArray.getString(i) + "-" + tagValue);
                    tagObject.put("eud", AiolosState.getInstance().getEudId());
                    tafArray.put(tagObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tafArray;
    }

    /**
     * 添加推送token
     *
     * @param key   推送类型key
     * @param value token
     */
    public static void addPushToken(Context cxt, String key, String value) {
        // The type is prefixed so token values sit under their own preference keys, for example
        // type "x" is stored under push_token_x.
        key = "push_token_" + key;
        try {
            PrefsUtils.putString(cxt, key, value);
            String tagJson = PrefsUtils.getString(cxt, keyToken, "");
            JSONArray jsonArray;
            if (TextUtils.isEmpty(tagJson)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(tagJson);
            }
            // 如果第一次存储直接添加
            if (jsonArray.length() == 0) {
                jsonArray.put(key);
                PrefsUtils.putString(cxt, keyToken, jsonArray.toString());
            } else {
                // 判断是否已经存在，如果不存在则添加
                boolean exists = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (TextUtils.equals(key, jsonArray.getString(i))) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    jsonArray.put(key);
                    PrefsUtils.putString(cxt, keyToken, jsonArray.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建推送token存储数组
     */
    private static JSONArray buildPushTokenArray(Context cxt) {
        JSONArray tafArray = null;
        String tagJson = PrefsUtils.getString(cxt, keyToken, "");
        if (TextUtils.isEmpty(tagJson)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(tagJson);
            if (jsonArray.length() == 0) {
                return null;
            }
            tafArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tagObject = new JSONObject();
                String tagValue = PrefsUtils.getString(cxt, jsonArray.getString(i), "");
                if (!TextUtils.isEmpty(tagValue)) {
                    // Stripping the prefix recovers the type for top; replace removes every
                    // occurrence of the prefix, not just the leading one.
                    tagObject.put("top", jsonArray.getString(i).replace("push_token_", ""));
                    tagObject.put("tok", tagValue);
                    tagObject.put("eud", AiolosState.getInstance().getEudId());
                    tafArray.put(tagObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tafArray;
    }

    // 不声明受检异常直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T a cast to Throwable, so a checked exception leaves without
        // being declared; the RuntimeException return type exists only so callers can write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
