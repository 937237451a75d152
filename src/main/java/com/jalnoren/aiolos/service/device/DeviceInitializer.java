/*
 * Sends the device initialization request and retries it until the server accepts it or the retry
 * budget runs out. initDevice builds one activity record from the caller's session ID and create
 * date, with the update flag and both durations set to 0. It serializes that record together with
 * any stored Huawei promotion info and posts it. A resultCode of "0" stores the returned initdata
 * through DataStore. Failures go through retryInit, which resends the remembered record after a
 * delay, and after the last attempt hands over to the device reporter if init data is already
 * cached.
 */
package com.jalnoren.aiolos.service.device;

import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.crypto.AesCipher;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.event.EventReporter;
import com.jalnoren.aiolos.interfaces.Task;
import com.jalnoren.aiolos.logic.BusinessLogic;
import com.jalnoren.aiolos.logic.TrackLogic;
import com.jalnoren.aiolos.network.AiolosHttpClient;
import com.jalnoren.aiolos.pojo.UploadBean;
import com.jalnoren.aiolos.pojo.UserActiveBean;
import com.jalnoren.aiolos.service.DeviceTask;
import com.jalnoren.aiolos.util.DelayUtil;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.NetworkUtils;
import com.jalnoren.aiolos.util.PrefsUtils;
import com.jalnoren.aiolos.util.RequestSigner;
import com.jalnoren.aiolos.util.SecretKeys;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 处理设备初始化逻辑，包括发起请求和重试策略。
 */
public class DeviceInitializer implements DeviceTask {
    // region 字段

    /**
     * 初始化请求重试次数
     */
    private int retryCount = 3;
    /**
     * Last record built by initDevice, which retry() and the delayed retry resend; null until the
     * first initDevice call, so retry() does nothing before then.
     */
    private UserActiveBean pendingBean;
    /**
     * True from the start of a send until it succeeds, uses up its retries or finds no network; it
     * stays true during the retry delay, so other initDevice calls are turned away meanwhile.
     */
    private boolean submitting;
    // endregion

    // region 私有方法

    private void retryInit() {
        // Each failure marks the state holder as not initialized (0) before deciding whether to
        // try again.
        BusinessLogic.getInstance().getStateHolder().setInitState(0);
        // With the starting budget of 3: the first send fails and schedules a retry with 2 left,
        // that fails and retries with 1, then with 0, and the next failure lands here; so there
        // are four sends in all before giving up.
        if (retryCount <= 0) {
            // Resets the budget so a later retry() or initDevice starts with the full three
            // retries again.
            retryCount = 3;
            submitting = false;
            // 检查是否存在了本地缓存值,如果存在则执行上报操作
            if (!TextUtils.isEmpty(DataStore.getInstance().getInitData())) {
                // Only reports when init data is already cached; report() on an empty cache would
                // call retry() and start this cycle over.
                BusinessLogic.getInstance().getDeviceReporter().report();
            }
            return;
        }
        // Submitting is cleared only inside the delayed task, right before the resend, so the
        // resend is not rejected by its own submitting check.
        DelayUtil.runDelayedDefault(new Task() {
            @Override
            public void run() {
                retryCount--;
                submitting = false;
                // pendingBean is the record built by the failed call, so the resend carries the
                // same session ID and create date.
                initDevice(pendingBean);
            }
        });
    }


    private void saveLastReportTime() {
        PrefsUtils.putLong("AIOLOS_DEVICE_INIT_LAST_REPORT", System.currentTimeMillis());
    }
    // endregion

    // region 公共方法

    /**
     * 重试设备初始化
     */
    public void retry() {
        UserActiveBean initBean = pendingBean;
        // Nothing to resend before the first initDevice call.
        if (initBean == null) {
            return;
        }
        initDevice(initBean);
    }

    public void initDevice(UserActiveBean initBean) {
        if (submitting) {
            LogUtil.logError("设备初始化:正在提交");
            return;
        }

        submitting = true;

        // Only the session ID and create date are taken from initBean, which must not be null; the
        // update flag and both durations are always sent as 0.
        UserActiveBean item = new UserActiveBean();
        item.setIsUpdate(0);
        item.setSessionID(initBean.getSessionID());
        item.setCreateDate(initBean.getCreateDate());
        item.setSeconds(0L);
        item.setTotalSeconds(0L);

        List<UserActiveBean> list = new ArrayList<>();
        list.add(item);
        UploadBean uploadData = new UploadBean();
        uploadData.setList(list);

        // Promotion info stored under this key is sent with every init attempt until a successful
        // init removes it.
        String huaweiInfo = PrefsUtils.getString("HUAWEI_PROMOTE_INFO", "");
        if (!TextUtils.isEmpty(huaweiInfo)) {
            uploadData.setPromoteHuawei(huaweiInfo);
        }
        String info = new Gson().toJson(uploadData);

        // Remembered before the network check so retry() can resend this record after an offline
        // attempt.
        pendingBean = item;

        LogUtil.logError("设备初始化:list = " + info);

        // Offline exits clear submitting without calling retryInit, so no delayed retry is
        // scheduled and the init state is left as it was.
        if (!NetworkUtils.isNetworkAvailable(AiolosState.getInstance().getContext())) {
            LogUtil.logError("设备初始化:无网络");
            submitting = false;
            return;
        }

        AiolosHttpClient.getInstance().postBody(RequestSigner.getDeviceInitUrl(), info, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logError("设备初始化:deviceInit onFailure = " + e.getMessage());
                EventReporter.reportErrorWithDetail("dev_init_1004", e.getMessage());
                retryInit();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response == null || !response.isSuccessful()) {
                        LogUtil.logError("设备初始化:deviceInit onResponse !response.isSuccessful()" + response.message());
                        EventReporter.reportErrorWithDetail("dev_init_1005", String.valueOf(response.code()));
                        response.close();
                        retryInit();
                        return;
                    }

                    // body().string() reads and closes the body, so this path needs no separate
                    // close.
                    String responseData = response.body().string();
                    LogUtil.logError("设备初始化:responseData：" + responseData);

                    if (AiolosConfig.getRequestConfig().isEnCodeRequestData()) {
                        // With request encoding on, the body is AES text and must be decrypted
                        // before JSON parsing; decryption or parse errors fall to the catch below
                        // and count as a failure.
                        responseData = AesCipher.decrypt(responseData, SecretKeys.decodeKey());
                    }

                    LogUtil.logError("设备初始化:decodeStr：" + responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    LogUtil.logError("设备初始化:jsonObject：" + jsonObject.toString());
                    String resultCode = jsonObject.optString("resultCode");
                    // Only a resultCode of "0" counts as success; any other code, including a
                    // missing one read as an empty string, is reported and retried.
                    if (resultCode.equalsIgnoreCase("0")) {
                        PrefsUtils.remove("HUAWEI_PROMOTE_INFO");
                        TrackLogic.getInstance().markPostActed(AiolosState.getInstance().getContext());
                        //将初始化状态改为已初始化
                        BusinessLogic.getInstance().getStateHolder().setInitState(1);
                        //获取后台返回的初始化数据
                        JSONObject data = jsonObject.optJSONObject("data");
                        // A missing data or initdata object yields an empty string, which both
                        // saveInitData and the cache update skip, leaving any earlier cached init
                        // data in place.
                        JSONObject init = data == null ? null : data.optJSONObject("initdata");
                        String initData = init == null ? "" : init.toString();
                        LogUtil.logError("设备初始化:获取设备初始化数据：" + initData);
                        saveInitData(initData);
                        // The last-report time is stamped on every success, even when initdata
                        // came back empty.
                        saveLastReportTime();

                        if (!TextUtils.isEmpty(initData)) {
                            //保存初始化数据
                            DataStore.getInstance().setInitData(initData);
                        }
                        //设置标记位为false后，方可触发上报
                        submitting = false;
                        if (!TextUtils.isEmpty(DataStore.getInstance().getInitData())) {
                            BusinessLogic.getInstance().getDeviceReporter().report();
                        }
                    } else {
                        EventReporter.reportErrorWithDetail("dev_init_1007", String.valueOf(resultCode));
                        retryInit();
                    }
                } catch (Exception e) {
                    EventReporter.reportErrorWithDetail("dev_init_1006", e.getMessage());
                    e.printStackTrace();
                    // Any exception while handling the response, such as a malformed body, is
                    // treated like a network failure and retried.
                    retryInit();
                }
            }
        });

    }

    /**
     * Records only when init data was first saved: once the stored time is nonzero, later
     * successes leave it unchanged.
     */
    private void saveInitData(String initData) {
        if (TextUtils.isEmpty(initData)) {
            return;
        }
        long initTime = PrefsUtils.getLong("AIOLOS_DEVICE_INIT_DATA_SAVE", 0L);
        if (initTime == 0) {
            initTime = System.currentTimeMillis();
            PrefsUtils.putLong("AIOLOS_DEVICE_INIT_DATA_SAVE", initTime);
        }
    }


    /**
     * 检查初始化任务是否正在进行.
     */
    public boolean isSubmitting() {
        // DeviceReporter checks this and postpones its upload while an init request is
        // outstanding.
        return submitting;
    }
    // endregion
}
