/*
 * Sends one user tag to the server and merges any userTag returned into the stored init data JSON.
 * If no init data is stored yet, nothing is sent: the init step is retried and the tag is dropped.
 * On success the stored JSON is read as a flat string map, its userTag entry is set, and the map
 * is written back. Network and parse failures are only logged or printed and are never reported to
 * the caller.
 */
package com.jalnoren.aiolos.service.device;

import android.text.TextUtils;

import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.logic.BusinessLogic;
import com.jalnoren.aiolos.network.AiolosHttpClient;
import com.jalnoren.aiolos.network.HttpManager;
import com.jalnoren.aiolos.pojo.UserTagEntry;
import com.jalnoren.aiolos.pojo.UserTagItemEntry;
import com.jalnoren.aiolos.service.UserTagUpdatable;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class UserTagUpdater implements UserTagUpdatable {

    /**
     * Set by updateUserTag just before each upload and read by uploadUserTag; stays null until an
     * update arrives while init data exists.
     */
    private UserTagEntry userTagEntry;

    @Override
    public void updateUserTag(long createdAt, String key, String value) {
        // Init data must exist first because the success path rewrites it; the tag is not queued
        // for after the retry.
        if (TextUtils.isEmpty(DataStore.getInstance().getInitData())) {
            BusinessLogic.getInstance().getInitStore().retry();
        } else {
            userTagEntry = new UserTagEntry(createdAt, key, new UserTagItemEntry(value));
            uploadUserTag();
        }
    }

    /**
     * 上传用户标签
     */
    private void uploadUserTag() {
        if (userTagEntry == null) {
            return;
        }
        // 开始提交数据
        String json = new Gson().toJson(userTagEntry);

        // The method itself returns nothing; outcomes are handled only in the callback below.
        AiolosHttpClient.getInstance().postBody(RequestSigner.getUpdateTagUrl(),
                json,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 用户标签上传失败
                        LogUtil.logError("UpdateUserTagImpl:数据onError:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // Only a successful HTTP status is parsed; any other response is just
                            // closed.
                            if (response.isSuccessful()) {
                                JSONObject jsonObject = HttpManager.getInstance().parseResponse(
                                        "UpdateUserTagImpl:", response);
                                // resultCode must equal "0" ignoring case; a missing code reads as
                                // "" and skips the update.
                                if (jsonObject.optString("resultCode").equalsIgnoreCase("0")) {
                                    String userTag = jsonObject.optJSONObject("data")
                                            .optString("userTag");
                                    // An empty or missing userTag leaves stored data unchanged.
                                    if (!TextUtils.isEmpty(userTag)) {
                                        // 将新的userTag写回已保存的用户属性json中
                                        String userTagJson = DataStore.getInstance()
                                                .getInitData();
                                        if (!TextUtils.isEmpty(userTagJson)) {
                                            // Stored init data is read as a flat map of strings,
                                            // so {"a":"1"} becomes {"a":"1","userTag":"T"} after
                                            // the put; JSON that is not such a map throws and is
                                            // caught below.
                                            Map<String, String> stringMap = new Gson().fromJson(
                                                    userTagJson,
                                                    new TypeToken<Map<String, String>>() {
                                                    }.getType());
                                            // An empty map is not written back, so a stored "{}"
                                            // never gains a userTag.
                                            if (null != stringMap && !stringMap.isEmpty()) {
                                                stringMap.put("userTag", userTag);
                                                String userTagStr = new Gson().toJson(stringMap);
                                                if (!TextUtils.isEmpty(userTagStr)) {
                                                    DataStore.getInstance()
                                                            .setInitData(userTagStr);
                                                }
                                            }
                                        }

                                    }
                                }
                            } else {
                                response.close();
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or storing is only printed, and stored
                            // data stays as it was because the write is the last step.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
