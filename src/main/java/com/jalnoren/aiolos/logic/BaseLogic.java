/*
 * Tracks foreground stretches of the app, turns them into usage events and uploads pending events
 * to the event URL. onResume opens a stretch and uses the time since the last real pause to decide
 * whether a new session begins. onPause closes the stretch, adds its length to a running total in
 * preferences, reports the UsageSession as an event and calls start(2). flushWithCallback closes
 * the current stretch the same way without waiting for a pause and uploads with start(3), the only
 * type that completes an IReportCallback. Registered ISessionListener objects hear of each real
 * pause, each flush and each first-start resume. init or attachContext must supply the context
 * before the lifecycle calls, since preferences, network checks and encoding read it.
 */
package com.jalnoren.aiolos.logic;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.interfaces.IGetAppLastUseDurationListener;
import com.jalnoren.aiolos.interfaces.IReportCallback;
import com.jalnoren.aiolos.interfaces.ISessionListener;
import com.jalnoren.aiolos.f.report.EventReport;
import com.jalnoren.aiolos.event.EventReporter;
import com.jalnoren.aiolos.network.HttpManager;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.NetworkUtils;
import com.jalnoren.aiolos.util.PrefsUtils;
import com.jalnoren.aiolos.util.TimeUtils;
import com.jalnoren.aiolos.pojo.AppBean;
import com.jalnoren.aiolos.pojo.DataBean;
import com.jalnoren.aiolos.pojo.DevBean;
import com.jalnoren.aiolos.pojo.DeviceExtraBean;
import com.jalnoren.aiolos.pojo.EventBean;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * description：统计SDK总逻辑处理入口，负责数据流转、调用具体方法处理各个逻辑
 */
public class BaseLogic {
    /**
     * Eagerly created singleton; getInstance only returns it, so every caller shares the fields
     * below.
     */
    private static final BaseLogic instance = new BaseLogic();
    private IGetAppLastUseDurationListener lastUseDurationListener;
    /**
     * Preferences key for the summed foreground time not yet handed to lastUseDurationListener;
     * onPause and flushWithCallback add to it, and onResume reads and zeroes it when a new session
     * starts.
     */
    private String lastUseDurationKey = "aiolos_last_use_duration";

    private BaseLogic() {

    }


    /**
     * Start of the current foreground stretch; set by init, by onResume after a real pause, and
     * moved forward to endTime by flushWithCallback.
     */
    private long startTime;
    /**
     * Time of the last real pause, or 0 when none is pending; onResume uses a non-zero value to
     * compute backgroundDuration and then resets it.
     */
    private long endTime;
    /**
     * 两次事件之间，应用在后台的时长
     */
    private long backgroundDuration;
    /**
     * 当两次间隔超过 {@link com.jalnoren.aiolos.AiolosConfig#sessionInterval} 秒，认为需要重新报到
     */
    private boolean shouldReportUsage;
    /**
     * 是否记录使用时长标记
     */
    private boolean enableUsageRecord;

    /**
     * Used for preferences, network checks and report encoding; set by init or attachContext.
     */
    private Context context;

    /**
     * Keyed by listener class name, so registering a second instance of the same class replaces
     * the first; HashMap gives no fixed notification order.
     */
    private Map<String, ISessionListener> listeners = new HashMap<>();
    /**
     * Holds one foreground stretch until it is reported. It only goes out once ready is set, and
     * is cleared to null (replaced, after a forced flush) right after.
     */
    class UsageSession {
        private long eventValue;
        private String sessionId;
        private String eventId;
        private long duration;
        private boolean ready;

        public String getSessionId() {
            return sessionId;
        }

        public String getEventId() {
            return eventId;
        }

        public long getEventValue() {
            return eventValue;
        }

        public boolean isReady() {
            return ready;
        }

        public long getDuration() {
            LogUtil.logError("设备：BaseLogic,getDuration = " + duration);
            return duration;
        }

        public void setEventValue(long eventValue) {
            this.eventValue = eventValue;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }
    }


    public static synchronized BaseLogic getInstance() {
        return instance;
    }


    /**
     * 初始化数据是否存在以及是否拿到设备id
     */
    private boolean isInitDataAvailable() {
        // Uploads need both cached init data and a device id; when the init data is missing this
        // also asks the DeviceInitializer to retry, so each blocked upload attempt nudges
        // initialization again.
        if (!TextUtils.isEmpty(DataStore.getInstance().getInitData())) {
            LogUtil.logErrorTagged("BaseLogic", "初始化数据存在");
            return DeviceIdManager.getInstance().hasDeviceId();
        } else {
            LogUtil.logErrorTagged("BaseLogic", "初始化数据不存在");
            BusinessLogic.getInstance().getInitStore().retry();
            return false;
        }
    }


    /**
     * endTime is zeroed first so that a pause ignored because the app is still in front leaves
     * onResume with no background time to measure.
     */
    public void onPause() {
        endTime = 0;
        if (com.jalnoren.aiolos.util.ForegroundTracker.isRunningForeground()) {
            return;
        }
        try {
            endTime = TimeUtils.currentTimeSeconds();
            // E.g. startTime 1000 and endTime 1090 give 90, which goes to the listeners, the
            // preference total and the session event.
            long duration = endTime - startTime;
            notifyListenersPause(duration);

            //记录一次应用时长
            long sum = PrefsUtils.getLong(context, lastUseDurationKey, 0L);
            sum += duration;
            PrefsUtils.putLong(context, lastUseDurationKey, sum);

            // session is null when no onResume has run since the last pause, so a repeated pause
            // does not queue the same stretch as a second event.
            if (session != null) {
                // The event value carries the stretch start and the extra field its length, as
                // reportCurrentSession builds them.
                session.setEventValue(startTime);
                session.setSessionId(AiolosState.getInstance().getSessionId());
                session.setEventId("app-234e475b42244c488f7b7c6c6a16dc6c");
                session.setDuration(duration);
                markLongUse(duration);
                session.setReady(true);
                reportCurrentSession();
                // Dropped so the next onResume creates a fresh holder.
                session = null;
            }

            // Device extras go out at most once, only outside the special channel, only with init
            // enabled and only once getTimeSinceFirstStart exceeds 1000.
            if (!com.jalnoren.aiolos.util.ForegroundTracker.isSpecialChannel()) {
                if (AiolosConfig.getConfig().isEnableToInit() && com.jalnoren
                        .aiolos.util.ForegroundTracker
                        .getTimeSinceFirstStart() > 1000) {
                    reportDeviceExtra();
                }
            }

            // Type 2 never completes a callback, whatever the upload result.
            start(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the flag only after attachContext has enabled usage records and the stretch was
     * longer than 10; a duration of 11 sets it, 10 does not.
     */
    private void markLongUse(long duration) {
        if (enableUsageRecord) {
            if (duration > 10) {
                PrefsUtils.putString(context, "base_u_n", "1");
            }
        }
    }


    /**
     * A non-zero endTime means onPause really closed a stretch, so the gap since then is
     * background time; shorter gaps keep the current session.
     */
    public void onResume() {
        long currentTime = TimeUtils.currentTimeSeconds();
        if (endTime != 0) {
            startTime = currentTime;
            backgroundDuration = startTime - endTime;
            endTime = 0;
            // If the interval were 30 and the multiplier 4, a special-channel app would need over
            // 120 in the background before a new session starts, and other apps over 30.
            long intervalTime = AiolosConfig.sessionInterval;
            if (com.jalnoren.aiolos.util.ForegroundTracker.isSpecialChannel()) {
                intervalTime = AiolosConfig.sessionInterval * AiolosConfig.specialChannelIntervalMultiplier;
            }
            if (backgroundDuration > intervalTime) {
                AiolosState.getInstance().resetSession();
                shouldReportUsage = true;
                com.jalnoren.aiolos.util.ForegroundTracker.operationDays = -1;
            }
        }

        // True after init or after a long background gap. The start event is recorded and flushed,
        // then the total saved by earlier pauses is handed to lastUseDurationListener; the total
        // is zeroed even when no listener is set.
        if (shouldReportUsage) {
            AiolosState.getInstance().onSessionStart();
            Aiolos.getInstance().recordEvent("app-83453d9998a24a0f821b456ecb907b78");
            try {
                EventLogic.getInstance().flushEventsToCache();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //上报应用时长
            long time = PrefsUtils.getLong(context, lastUseDurationKey, 0L);
            if (time > 0 && lastUseDurationListener != null) {
                lastUseDurationListener.receive(time);
            }
            if (time > 0) {
                PrefsUtils.putLong(context, lastUseDurationKey, 0L);//置为0
            }
        }

        // Gives the stretch a start when neither init nor a pause-resume cycle has set one.
        if (startTime == 0) {
            startTime = currentTime;
        }

        // Recreates the holder that onPause dropped; flushWithCallback leaves one in place, so it
        // is kept here.
        if (session == null) {
            session = new UsageSession();
        }

        // Runs before shouldReportUsage is cleared, so listeners learn whether this resume began a
        // new session.
        if (com.jalnoren.aiolos.util.ForegroundTracker.isFirstStart()) {
            notifyListenersResume(backgroundDuration);
        }

        // Cleared so the new-session signal is given once; pauses after a resume therefore pass
        // false to notifyListenersPause.
        shouldReportUsage = false;
    }


    private UsageSession session;

    /**
     * 公共数据上报已经完成
     */
    private boolean deviceExtraReported = false;

    /**
     * Only a ready holder is turned into an event of type "10"; it is queued in EventLogic and
     * flushed to the cache at once, so the next upload picks it up.
     */
    private void reportCurrentSession() {
        if (session == null || !session.isReady())
            return;
        EventBean event = new EventBean();
        event.setEventid(session.getEventId());
        event.setEventValue(session.getEventValue() + "");
        event.setEventSessionid(session.getSessionId());
        event.setEventExtra(session.getDuration() + "");
        event.setEventType("10");
        event.setAppversion(AiolosConfig.appVersion);
        EventLogic.getInstance().addEvent(event);

        try {
            EventLogic.getInstance().flushEventsToCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上报公共数据
     */
    public void reportDeviceExtra() {
        // The flag is set before collecting, so this runs at most once for the singleton even if
        // collection or recording throws.
        if (deviceExtraReported)
            return;
        deviceExtraReported = true;
        AiolosConfig.collectDeviceExtra();
        DeviceExtraBean em = new DeviceExtraBean(AiolosConfig.extraCpuAbi, AiolosConfig.extraCpuCores, AiolosConfig
                .extraCpuFrequency,
                AiolosConfig.extraTotalMemory, AiolosConfig.extraTotalStorage, AiolosConfig.extraScreenDensity, AiolosConfig
                        .extraScreenSize,
                AiolosConfig.extraBatteryCapacity, AiolosConfig.extraCameraCount, AiolosConfig
                .extraSensorList, AiolosConfig.extraSimOperator, AiolosConfig.extraNetworkType,
                AiolosConfig.extraIsRooted, AiolosConfig.extraIsEmulator);

        Gson gson = new Gson();
        // The extras travel as a JSON string in the payload of a recorded event.
        String emString = gson.toJson(em);

        Aiolos.getInstance().recordEvent("GC80F37FA_AF24_EE8E_C131_B77CCCB4064B", emString);
    }


    /**
     * shouldReportUsage starts true so the first onResume starts a session and reports; the gid
     * and email arguments are not used here.
     */
    public void init(Context context, String gid, String email) {
        this.context = context;
        shouldReportUsage = true;
        startTime = TimeUtils.currentTimeSeconds();

        session = new UsageSession();
    }


    public void flushWithCallback(IReportCallback callback) {
        try {
            // Works like onPause but does not check the foreground state or reset endTime, and it
            // always uploads with callback type 3. The next stretch starts where this one ends.
            endTime = TimeUtils.currentTimeSeconds();
            long duration = endTime - startTime;
            notifyListenersFlush(duration);

            //记录一次应用时长
            long sum = PrefsUtils.getLong(context, lastUseDurationKey, 0L);
            sum += duration;
            PrefsUtils.putLong(context, lastUseDurationKey, sum);

            if (session != null) {
                session.setEventValue(startTime);
                session.setSessionId(AiolosState.getInstance().getSessionId());
                session.setEventId("app-234e475b42244c488f7b7c6c6a16dc6c");
                session.setDuration(duration);
                markLongUse(duration);
                session.setReady(true);
                reportCurrentSession();
                // A new holder, not null, so the stretch that continues after the flush can still
                // be reported by the next pause.
                session = new UsageSession();
            }
            startTime = endTime;

            // Stored in a field because the upload callbacks read it later.
            this.callback = callback;
            start(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {

    }

    /**
     * Receives the flushed length; unlike the pause and resume notices it carries no session flag.
     */
    private void notifyListenersFlush(long duration) {
        if (listeners != null && listeners.size() > 0) {
            for (Map.Entry<String, ISessionListener> entrys : listeners.entrySet()) {
                entrys.getValue().onFlush(duration);
            }
        }
    }

    /**
     * 通知暂停：是否开始一次新的事件统计，以及本次在前台的时长
     *
     * @param duration 本次在前台的时长
     */
    public void notifyListenersPause(long duration) {
        if (listeners != null && listeners.size() > 0) {
            for (Map.Entry<String, ISessionListener> entrys : listeners.entrySet()) {
                entrys.getValue().onPause(shouldReportUsage, duration);
            }
        }
    }

    public void setLastUseDurationListener(IGetAppLastUseDurationListener lastUseDurationListener) {
        this.lastUseDurationListener = lastUseDurationListener;
    }

    public void savePushToken(String key, String value) {
        EventReport.addPushToken(context, key, value);
    }

    public void registerListener(ISessionListener listener) {
        String clazz = listener.getClass().getName();
        listeners.put(clazz, listener);
    }

    /**
     * Besides the context, this enables the long-use flag written by markLongUse.
     */
    public void attachContext(Context context) {
        this.context = context;
        enableUsageRecord = true;
    }

    private IReportCallback callback;

    /**
     * Uploads only when the network is up and isInitDataAvailable holds. Offline, without init
     * data or on an exception it only runs invokeCallback, which completes the stored callback for
     * type 3 and does nothing for other types.
     */
    public void start(int from) {
        boolean isOnline = NetworkUtils.isNetworkAvailable(context);
        if (!isOnline) {
            invokeCallback(callback, from);
        } else {
            try {
                if (isInitDataAvailable()) {
                    EventReporter.reportError("开始");
                    uploadEvents(from);
                } else {
                    invokeCallback(callback, from);
                }
            } catch (Exception e) {
                e.printStackTrace();
                invokeCallback(callback, from);
            }
        }
    }

    public void notifyListenersResume(long backgroundDuration) {
        if (listeners != null && listeners.size() > 0) {
            for (Map.Entry<String, ISessionListener> entrys : listeners.entrySet()) {
                entrys.getValue().onResume(shouldReportUsage, backgroundDuration, AiolosState.getInstance().getSessionId());
            }
        }
    }

    /**
     * Only the upload started with type 3 completes the callback.
     */
    private void invokeCallback(IReportCallback callback, int from) {
        if (from != 3) {
            return;
        }
        if (callback != null) {
            callback.onComplete(BaseLogic.class.getSimpleName());
        }
    }

    public void saveTag(String tagKey, String tagValue) {
        EventReport.addTag(context, tagKey, tagValue);
    }

    public void storeValue(String key, String value) {
        EventReport.applyConfigValue(context,key,value);
    }

    public void removeValue(String key) {
        EventReport.clearConfigValue(context, key);
    }

    /**
     * Builds one request from all pending event strings plus the app and device beans, encodes it
     * through EventReport and posts it as the "data" field, passing sdkVerId to postWithHeader.
     * The callback field is read when the response arrives, so it is whichever callback was stored
     * last.
     */
    private void uploadEvents(int from) {
        List<String> events = EventLogic.getInstance().readPendingData();
        // With nothing pending it completes the callback without uploading.
        if (events == null || events.size() <= 0) {
            invokeCallback(callback, from);
            return;
        }
        AppBean appBean = AppBeanProvider.getInstance().buildAppBean();
        DevBean devBean = DeviceInfoCollector.getInstance().buildDevBean();

        DataBean data = new DataBean();
        data.setApp(appBean);
        data.setDev(devBean);
        data.setEvents(events);

        String dataString = EventReport.encodeReport(context, data);

        Map<String, String> postRequest = new HashMap<>();
        postRequest.put("data", dataString);
        String sdkVerId = "110207";
        HttpManager.getInstance().postWithHeader(AiolosConfig.getRequestConfig().getEventUrl(), postRequest, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                EventReporter.reportErrorWithDetail("1004", e.getMessage());
                if (from == 3) {
                    invokeCallback(callback, from);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 200 to 299 is logged with code 1005 and leaves every cache
                    // in place for a later upload.
                    if (!response.isSuccessful()) {
                        EventReporter.reportErrorWithDetail("1005", String.valueOf(response.code()));
                        response.close();
                        invokeCallback(callback, from);
                        return;
                    }
                    String string = response.body().string();
                    JSONObject jsonObject = new JSONObject(string);
                    String code = jsonObject.getString("status");
                    // Only status "1" counts as accepted, so the event cache and the other
                    // tracking caches are cleared only after the server took the data; any other
                    // status keeps them.
                    if ("1".equals(code)) {
                        EventLogic.getInstance().clearCache();
                        ModuleLogic.getInstance().clearCacheFile();
                        AccountCache.getInstance().clear();
                        TrackLogic.getInstance().clearCacheFile();
                        PageTrackingManager.getInstance().clearCache();

                        LogUtil.logError("【tinykids-aiolos】upload success!");
                        if (from == 3) {
                            invokeCallback(callback, from);
                        }
                        EventReporter.reportError("成功");
                    } else {
                        EventReporter.reportErrorWithDetail("1007", String.valueOf(code));
                        invokeCallback(callback, from);
                    }
                } catch (Exception e) {
                    // A body that is not JSON or lacks "status" ends here, also keeping the
                    // caches.
                    EventReporter.reportErrorWithDetail("1006", e.getMessage());
                    e.printStackTrace();
                    invokeCallback(callback, from);
                }
            }
        }, sdkVerId);
    }
}
