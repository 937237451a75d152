/*
 * A process-wide singleton that passes each public call to one of the logic singletons and reads
 * the shared context from AiolosState. startup fills AiolosConfig, gives each logic the context
 * and the ids it needs, sets started, and then asks SwitchManager to refresh. The app reports its
 * lifecycle through onCreate, onStart, onResume, onPause, onStop and onExit. onStart and onStop
 * update ForegroundTracker, and onStop then asks it whether anything is still in front. onExit
 * waits for two uploads with a timeout, so its listener hears of the exit only once.
 */
package com.jalnoren.aiolos;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.interfaces.IOnExitListener;
import com.jalnoren.aiolos.interfaces.IReportCallback;
import com.jalnoren.aiolos.interfaces.Task;
import com.jalnoren.aiolos.logic.ABTestLogic;
import com.jalnoren.aiolos.logic.AccountCache;
import com.jalnoren.aiolos.logic.BaseLogic;
import com.jalnoren.aiolos.logic.BusinessLogic;
import com.jalnoren.aiolos.logic.DeviceIdManager;
import com.jalnoren.aiolos.logic.DeviceInfoCollector;
import com.jalnoren.aiolos.logic.EventLogic;
import com.jalnoren.aiolos.logic.ModuleLogic;
import com.jalnoren.aiolos.logic.PageTrackingManager;
import com.jalnoren.aiolos.logic.SwitchManager;
import com.jalnoren.aiolos.logic.TrackLogic;
import com.jalnoren.aiolos.network.AiolosHttpClient;
import com.jalnoren.aiolos.util.DelayUtil;
import com.jalnoren.aiolos.util.DeviceInfo;
import com.jalnoren.aiolos.util.ForegroundTracker;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.TimeUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The analytics SDK's entry: startup, events, timers, tracks, modules, pages, the activity
 * lifecycle, exit, and the device side.
 */
public class Aiolos {
    /**
     * Created eagerly with the class, so getInstance needs no lock.
     */
    private static final Aiolos instance = new Aiolos();
    /**
     * Set true only at the end of startup, and nothing here sets it back. Apart from isStarted,
     * onExit is the only method that reads it.
     */
    private boolean started;

    private Aiolos() {
    }

    public static Aiolos getInstance() {
        return instance;
    }

    /**
     * The context kept by AiolosState, which AiolosContextProvider attaches to when the process
     * starts.
     */
    private static Context context() {
        return AiolosState.getInstance().getContext();
    }

    public boolean isStarted() {
        return started;
    }

    /** Takes the settings and initialises the logic singletons with the context, app key and version. */
    public synchronized void startup(AiolosConfigBuild config) {
        // Synchronized so two startup calls cannot interleave. A second call still repeats every
        // init below.
        Context context = context();
        // Must run first, because appKey, appVersion and chCode below are read from what apply
        // stores.
        AiolosConfig.apply(context, config);
        // openId comes from the DataStore rather than from the build, and is handed to TrackLogic
        // and ModuleLogic below.
        AiolosConfig.openId = DataStore.getInstance().getOpenId();
        String appKey = AiolosConfig.appKey;
        String sessionId = AiolosState.getInstance().getSessionId();
        AiolosHttpClient.getInstance().setContext(context);
        DeviceIdManager.getInstance().setContext(context);
        DeviceIdManager.getInstance().init();
        EventLogic.getInstance().init(context, appKey, AiolosConfig.appVersion);
        TrackLogic.getInstance().init(context, appKey, AiolosConfig.openId);
        ModuleLogic.getInstance().init(context, appKey, AiolosConfig.openId);
        PageTrackingManager.getInstance().init(context, appKey, sessionId);
        SwitchManager.getInstance().init(context, appKey, sessionId);
        // googleId holds whatever setGoogleAppInstanceId stored before startup, and is null if it
        // was never called.
        DeviceInfoCollector.getInstance().init(context, AiolosConfig.googleId, null);
        BaseLogic.getInstance().init(context, AiolosConfig.googleId, null);
        BaseLogic.getInstance().registerListener(PageTrackingManager.getInstance().createLifecycleListener());
        BusinessLogic.getInstance().attachContext(context);
        ForegroundTracker.getOperationDaysString(context);
        // Set only after every init above has returned. If one of them throws, the flag stays
        // false and onExit tells its listener at once.
        started = true;
        LogUtil.logError("startup appKey=" + appKey + " channel=" + AiolosConfig.chCode);
        SwitchManager.getInstance().refreshSwitches();
    }

    // region events

    public void recordEvent(String eventId) {
        EventLogic.getInstance().recordEvent(eventId);
    }

    /**
     * Same as the three-argument form with params null.
     */
    public void recordEvent(String eventId, String label) {
        recordEvent(eventId, label, null);
    }

    public void recordEvent(String eventId, String label, String params) {
        EventLogic.getInstance().recordEventWithArgs(eventId, label, params);
    }

    public void startEvent(String eventId) {
        EventLogic.getInstance().startTimer(eventId);
    }

    public void startEvent(String eventId, String label) {
        startEvent(eventId, label, null);
    }

    public void startEvent(String eventId, String label, String params) {
        EventLogic.getInstance().startTimerWithArgs(eventId, label, params);
    }

    /**
     * Closes the timer that startEvent opened under the same eventId.
     */
    public void endEvent(String eventId) {
        EventLogic.getInstance().endTimer(eventId);
    }

    public void startTrack(String pageId, String params) {
        // The cast picks the String tags overload. A bare null would match both the String and the
        // Map form and would not compile.
        startTrack(pageId, params, (String) null);
    }

    public void startTrack(String pageId, String params, String tags) {
        TrackLogic.getInstance().addTrack(pageId, params, tags);
    }

    public void startTrack(String pageId, Map<String, String> extras) {
        // params is null here, and the extras map goes to TrackLogic's Map overload.
        startTrack(pageId, null, extras);
    }

    public void startTrack(String pageId, String params, Map<String, String> extras) {
        TrackLogic.getInstance().addTrack(pageId, params, extras);
    }

    public void setCS(String cs, String cs2) {
        ModuleLogic.getInstance().putCsValue(cs, cs2);
    }

    public void enterModule(String moduleName) {
        ModuleLogic.getInstance().enterParentModule(moduleName);
    }

    public void exitModule(String moduleName) {
        ModuleLogic.getInstance().exitParentModule(moduleName);
    }

    /** A screen shown. */
    public void viewActivating(String activateType) {
        viewActivating(activateType, null);
    }

    /** A view (second argument) activated on a screen (first argument). */
    public void viewActivating(String activateType, String pageName) {
        PageTrackingManager.getInstance().onViewActivating(activateType, pageName);
    }
    // endregion

    // region lifecycle

    public void onCreate() {
        BaseLogic.getInstance().attachContext(context());
    }

    public void onStart(String name) {
        // Paired with onStop, which passes the same name to ForegroundTracker and then asks
        // whether anything is still in front.
        ForegroundTracker.onActivityStarted(name);
    }

    public void onResume() {
        BaseLogic.getInstance().onResume();
        BusinessLogic.getInstance().onResumed();
        ModuleLogic.getInstance().onFrontView();
        EventLogic.getInstance().refreshTimers();
    }

    /** Writes what is held in memory to the caches. */
    public void onPause() {
        // onExit also calls this first, so events and tracks are written before modules stop and
        // the uploads begin.
        EventLogic.getInstance().flush();
        TrackLogic.getInstance().flushTracks();
    }

    /**
     * When the last started activity stops, the app is in the background: modules close, the stay
     * time is saved and reported, and the caches are uploaded.
     */
    public void onStop(String name) {
        // Runs before the isRunningForeground check below, so the answer already counts this
        // screen as stopped.
        ForegroundTracker.onActivityStopped(name);
        // These pause steps run on every stop, even when another screen stays in front. Only the
        // background step depends on the check.
        ModuleLogic.getInstance().onBackground();
        BusinessLogic.getInstance().onPaused();
        BaseLogic.getInstance().onPause();
        if (!ForegroundTracker.isRunningForeground()) {
            AiolosState.getInstance().onBackground();
        }
    }

    /**
     * Uploads the caches and reports the stay time, then tells the listener once: when both have
     * ended, or after the connect and read timeouts if one never ends. At once when not started.
     */
    public void onExit(final IOnExitListener listener) {
        // Before startup nothing is uploaded, and the listener, if there is one, is told at once.
        if (!started) {
            if (listener != null) {
                listener.onExit();
            }
            return;
        }
        // Names of the two reporters still running. The callback removes whatever name it is
        // given, so the set empties only once calls naming both classes have arrived.
        final Set<String> pending = new HashSet<>();
        pending.add(BaseLogic.class.getSimpleName());
        pending.add(BusinessLogic.class.getSimpleName());
        // A one-element array, so the anonymous Task can change the flag. It also serves as the
        // lock, so the timeout and the last callback can race and onExit still runs once.
        final boolean[] told = new boolean[1];
        // Reached in two ways: by the callback once both reports have ended, and by the delayed
        // run after the timeouts. Whichever comes second returns without telling.
        final Task tell = new Task() {
            @Override
            public void run() {
                synchronized (told) {
                    if (told[0]) {
                        return;
                    }
                    told[0] = true;
                }
                if (listener != null) {
                    listener.onExit();
                }
            }
        };
        IReportCallback callback = new IReportCallback() {
            @Override
            public void onComplete(String from) {
                // Removal and the empty check share one lock. A repeated or unknown name removes
                // nothing, and tell guards against a second onExit.
                synchronized (pending) {
                    pending.remove(from);
                    if (!pending.isEmpty()) {
                        return;
                    }
                }
                tell.run();
            }
        };
        // Events and tracks are flushed and modules stopped before the two uploads start.
        onPause();
        ModuleLogic.getInstance().stopAllModules();
        BusinessLogic.getInstance().startWithCallback(callback);
        BaseLogic.getInstance().flushWithCallback(callback);
        AiolosRequestConfig requestConfig = AiolosConfig.getRequestConfig();
        // The wait is the connect and read timeouts added and taken as seconds. For example, 10
        // and 20 give 30 × 1000 = 30000 ms.
        DelayUtil.runDelayed(tell, (requestConfig.getConnectTimeout() + requestConfig.getReadTimeout()) * 1000L);
    }
    // endregion

    // region device

    public void initDevice() {
        BusinessLogic.getInstance().init();
    }

    public String getAndroidid(Context context) {
        return DeviceInfo.getAndroidId(context);
    }

    public String getOaid() {
        return DeviceInfo.getOaid(context());
    }

    public String getMac(Context context) {
        return DeviceInfo.getCachedMacAddress(context);
    }

    public String getImei(Context context) {
        return DeviceInfo.getCachedImei(context);
    }

    public String getDeviceid(Context context) {
        // The context is ignored. The id is the one AiolosConfig holds, which is empty until
        // something sets it.
        return AiolosConfig.deviceId;
    }

    public String getDeviceInitInfo() {
        return DataStore.getInstance().getInitData();
    }

    public String getAppUserType() {
        return initDataValue("appUserType");
    }

    public String getDeviceUserType() {
        return initDataValue("deviceUserType");
    }

    /**
     * Reads one field of the stored init JSON. Empty or unparsable data and a missing key all give
     * "". For example, {"appUserType":"1"} gives "1" for appUserType and "" for deviceUserType.
     */
    private String initDataValue(String key) {
        String data = getDeviceInitInfo();
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            return new JSONObject(data).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    public long getTimeStamp() {
        return TimeUtils.currentTimeSeconds();
    }

    public void setOaid(String oaid) {
        // Only the oaid is new; the aaid and vaid already in AiolosConfig are passed along with
        // it.
        BusinessLogic.getInstance().setIds(context(), oaid, AiolosConfig.aaid, AiolosConfig.vaid);
    }

    public void setGoogleAppInstanceId(String googleAppInstanceId) {
        // Only stored here. startup reads it, so it reaches DeviceInfoCollector and BaseLogic only
        // if set before startup.
        AiolosConfig.googleId = googleAppInstanceId;
    }

    public void setHuaweiPromoteInfo(String virtualChannel, String clickTime, String installCompleteTime) {
        BusinessLogic.getInstance().savePromoteInfo(virtualChannel, clickTime, installCompleteTime);
    }

    /** key is the push platform's type code, content its token: kept for the report and uploaded. */
    public void setTofKey(String key, String content) {
        BaseLogic.getInstance().savePushToken(key, content);
        // A key that is not a whole number is logged and reported as type -1, and the token is
        // still saved and reported. For example, key "7" gives 7 and key "abc" gives -1.
        int type = -1;
        try {
            type = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            LogUtil.logError("push type is not a number: " + key);
        }
        BusinessLogic.getInstance().reportPushToken(content, type);
    }

    public void loginAction(long userId) {
        // The account is cached before the login data is synced.
        AccountCache.getInstance().addAccount(userId);
        BusinessLogic.getInstance().syncLoginData(userId);
    }

    public void setTag(String key, String value) {
        BaseLogic.getInstance().saveTag(key, value);
        // The tag is saved locally and also sent with the current time in seconds.
        BusinessLogic.getInstance().updateUserTag(TimeUtils.currentTimeSeconds(), key, value);
    }
    // endregion

    // region A/B tests

    public void requestABTest(String type, String campaignName) {
        // The old and new requests differ only in the final flag passed to ABTestLogic.request.
        ABTestLogic.getInstance().request(type, campaignName, false);
    }

    public String getABTestResult(String type, String defaultValue) {
        return ABTestLogic.getInstance().getValue(type, defaultValue);
    }

    public void requestABTestNew(String type, String campaignName) {
        ABTestLogic.getInstance().request(type, campaignName, true);
    }

    public String getABTestResultNew(String type, String campaignName) {
        // New-style results are keyed by type and campaign joined with an underscore, so type
        // "home" and campaign "spring" give "home_spring". getABTestResult looks up by type alone
        // and takes a default.
        return ABTestLogic.getInstance().getResult(type + "_" + campaignName);
    }

    public boolean isABTestNeedReportNew(String type, String campaignName) {
        // Uses the same joined key as getABTestResultNew.
        return ABTestLogic.getInstance().isNeedReport(type + "_" + campaignName);
    }
    // endregion
}
