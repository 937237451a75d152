/*
 * Uploads cached device activity records to the register endpoint once device init data exists.
 * report() first makes sure initialization is done and no other report is running. It then splits
 * the pending records by create date: recent ones are merged per session by buildUploadJson and
 * posted, while older ones are passed to DataStore.saveOldData. A successful response deletes the
 * pending list and merges the returned data map into the cached init data. The upload paths finish
 * in onReportDone, which notifies the listener and clears the reporting flag.
 */
package com.jalnoren.aiolos.service.device;

import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.crypto.AesCipher;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.event.EventReporter;
import com.jalnoren.aiolos.interfaces.ReportListener;
import com.jalnoren.aiolos.logic.BusinessLogic;
import com.jalnoren.aiolos.network.AiolosHttpClient;
import com.jalnoren.aiolos.pojo.UploadBean;
import com.jalnoren.aiolos.pojo.UserActiveBean;
import com.jalnoren.aiolos.service.ReportService;
import com.jalnoren.aiolos.service.session.SessionMerger;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.NetworkUtils;
import com.jalnoren.aiolos.util.RequestSigner;
import com.jalnoren.aiolos.util.RetentionWindow;
import com.jalnoren.aiolos.util.SecretKeys;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 管理设备上报的生命周期，并按时机将日志发送到服务器。
 */
public class DeviceReporter implements ReportService {
    // region 字段
    private ReportListener listener;
    /**
     * Set once report() passes its checks and cleared in onReportDone; while true, further
     * report() calls return without notifying the listener.
     */
    private boolean reporting;
    // endregion

    // region 私有方法

    private void reportList(List<UserActiveBean> uploadBeanList) {
        // Offline still finishes through onReportDone, so the listener hears back and reporting is
        // cleared.
        if (!NetworkUtils.isNetworkAvailable(AiolosState.getInstance().getContext())) {
            LogUtil.logError("设备报道:无网络");
            onReportDone();
            return;
        }

        // An empty list gives an empty string, which ends the report without a request; report()
        // passes its recent-record list here even when it is empty.
        String info = buildUploadJson(uploadBeanList);

        if (TextUtils.isEmpty(info)) {
            onReportDone();
            return;
        }

        AiolosHttpClient.getInstance().postBody(RequestSigner.getRegisterUrl(), info, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                LogUtil.logError("设备报道:DevRegister onFailure = " + e.getMessage());

                EventReporter.reportErrorWithDetail("dev_register_1004", e.getMessage());

                onReportDone();
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    // Non-2xx codes are reported and the response closed; the success branch needs
                    // no close because body().string() consumes the body.
                    if (response.isSuccessful()) {

                        String responseData = response.body().string();
                        LogUtil.logError("设备报道:responseData：" + responseData);

                        if (AiolosConfig.getRequestConfig().isEnCodeRequestData()) {
                            responseData = AesCipher.decrypt(responseData, SecretKeys.decodeKey());
                        }
                        LogUtil.logError("设备报道:decodeStr：" + responseData);
                        JSONObject jsonObject = new JSONObject(responseData);
                        String resultCode = jsonObject.optString("resultCode");

                        // Only resultCode "0" deletes local records and merges server data; other
                        // codes are reported and the pending list is left for the next report.
                        if (resultCode.equalsIgnoreCase("0")) {

                            if (uploadBeanList != null) {
                                LogUtil.logError("设备报道:删除开始");
                                long startTime = System.currentTimeMillis();
                                DataStore.getInstance().deletePendingList();

                                // The read-back after deletion runs only when debugEnabled is set,
                                // to log what remains in storage and how long deletion took.
                                if (AiolosConfig.debugEnabled) {
                                    List<UserActiveBean> tempBeanList = DataStore.getInstance().getPendingList();
                                    if (!tempBeanList.isEmpty()) {
                                        LogUtil.logError("设备报道:tempBeanList = " + new Gson().toJson(tempBeanList));
                                    } else {
                                        LogUtil.logError("设备报道:本地已无数据");
                                    }
                                    LogUtil.logError("设备报道:删除结束，耗时：" + (System.currentTimeMillis() - startTime));
                                }
                            }
                            // Data returned with a successful upload is folded into the cached
                            // init data; see mergeLocalData for how colliding keys are resolved.
                            mergeLocalData(jsonObject);
                        } else {
                            EventReporter.reportErrorWithDetail("dev_register_1007", String.valueOf(resultCode));
                        }
                    } else {
                        EventReporter.reportErrorWithDetail("dev_register_1005", String.valueOf(response.code()));
                        response.close();
                    }
                    // Reached after both success and error codes, so the listener is notified once
                    // the response has been handled.
                    onReportDone();
                } catch (Exception e) {
                    EventReporter.reportErrorWithDetail("dev_register_1006", e.getMessage());
                    e.printStackTrace();
                    // Parsing or decryption failures also release the reporting flag, so the next
                    // report() can run.
                    onReportDone();
                }
            }
        });
    }
    // endregion

    // region 公共方法

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * 上报设备信息
     */
    public void report() {
        // Without cached init data nothing can be sent; this path only restarts init through the
        // initializer's retry() and does not call the listener.
        if (TextUtils.isEmpty(DataStore.getInstance().getInitData())) {
            LogUtil.logError("设备报道:缓存数据不存在，进行初始化请求");
            BusinessLogic.getInstance().getInitStore().retry();
            return;
        }

        // While init is in flight the listener is told this round is over, but reporting stays
        // false so the next call can try again.
        if (BusinessLogic.getInstance().getInitStore().isSubmitting()) {
            LogUtil.logError("设备报道:正在请求,下次再进行设备报道");
            if (listener != null) {
                listener.onDone();
            }
            return;
        }

        // A call made during an upload returns silently; the running upload notifies the listener
        // when it finishes.
        if (reporting) {
            LogUtil.logError("设备报道:正在提交");
            return;
        }
        reporting = true;

        List<UserActiveBean> allList = DataStore.getInstance().getPendingList();
        if (allList == null || allList.isEmpty()) {
            LogUtil.logError("设备报道:数据库中不存在数据");
            onReportDone();
        } else {
            LogUtil.logError("设备报道:数据库中存在数据：" + new Gson().toJson(allList));
            List<UserActiveBean> newData = new ArrayList<>();
            List<UserActiveBean> oldData = new ArrayList<>();

            for (UserActiveBean item : allList) {
                // 按创建日期区分需要上报的数据和只在本地保留的旧数据
                if (RetentionWindow.isWithinWeekOf(item.getCreateDate())) {
                    newData.add(item);
                } else {
                    oldData.add(item);
                }
            }

            // The upload is asynchronous, so the old records below are saved while the request is
            // still in flight, not after it succeeds.
            reportList(newData);

            if (!oldData.isEmpty()) {
                if (AiolosConfig.debugEnabled) {
                    LogUtil.logError("设备报道:数据库存在旧数据：" + new Gson().toJson(oldData));
                }
                DataStore.getInstance().saveOldData(oldData);
            }
        }
    }
    // endregion

    // region 生命周期/重置/状态处理

    private void onReportDone() {
        // The listener runs before the flag is cleared, so a report() started from inside onDone
        // is still rejected as a duplicate.
        if (listener != null) {
            listener.onDone();
        }
        reporting = false;
    }

    /**
     * 将服务器返回的数据加入到本地缓存中去
     */
    private void mergeLocalData(JSONObject responseObj) {
        // Returned keys overwrite cached ones: cached {"a":"1","b":"2"} with returned {"b":"3"}
        // becomes {"a":"1","b":"3"}. Nothing is written if the returned map, the cache or the
        // parsed cache map is empty.
        String mergeData = responseObj.optJSONObject("data").toString();
        if (TextUtils.isEmpty(mergeData)) {
            return;
        }
        Map<String, String> newDataMap = new Gson().fromJson(mergeData, new TypeToken<Map<String, String>>() {
        }.getType());
        if (newDataMap.isEmpty()) {
            return;
        }
        String oldData = DataStore.getInstance().getInitData();
        if (TextUtils.isEmpty(oldData)) {
            return;
        }
        // Both sides are read by Gson as flat string-to-string maps.
        Map<String, String> oldDataMap = new Gson().fromJson(oldData, new TypeToken<Map<String, String>>() {
        }.getType());
        LogUtil.logErrorTagged("设备报道:", "开始数据合并");
        if (oldDataMap != null && !oldDataMap.isEmpty()) {
            Map<String, String> finalMap = new HashMap<>();
            finalMap.putAll(oldDataMap);
            finalMap.putAll(newDataMap);
            oldData = new Gson().toJson(finalMap);
            LogUtil.logErrorTagged("设备报道:", "合并结束，最终数据:" + oldData);
            DataStore.getInstance().setInitData(oldData);
        }
    }
    // endregion

    // region 内部工具

    private String buildUploadJson(List<UserActiveBean> uploadBeanList) {
        if (uploadBeanList == null || uploadBeanList.isEmpty()) {
            LogUtil.logError("设备报道:无数据上报");
            return "";
        }

        // Records that share a session ID collapse into one, so the request holds one entry per
        // session.
        Map<String, UserActiveBean> sessionMap = SessionMerger.mergeBySession(uploadBeanList);

        if (sessionMap.isEmpty()) {
            return "";
        }

        List<UserActiveBean> list = new ArrayList<>();
        // Entries come from a HashMap, so the order of sessions in the upload is not fixed.
        for (Map.Entry<String, UserActiveBean> entry : sessionMap.entrySet()) {
            list.add(entry.getValue());
        }

        UploadBean uploadData = new UploadBean();
        uploadData.setList(list);

        String info = new Gson().toJson(uploadData);
        LogUtil.logError("设备报道:最终上传数据 ：" + info);
        return info;
    }
    // endregion
}
