/*
 * Decides when the device initialization report or the lighter device report is sent, based on
 * foreground and background timing. init, setIds and onGaidReceived all lead to reportInitOnce,
 * which sends the first report at most once and picks through needsInitReport between a
 * DeviceInitializer init report and a DeviceReporter report. onPaused and startWithCallback record
 * pauseTime and report stays from 1 to 21600 long, while onResumed uses the gap since that pause
 * to start a new record and choose the report type. Helper objects are built lazily by their
 * getters and shared, and the DeviceReporter sends its completion to the UserActiveLogic state
 * holder.
 */
package com.jalnoren.aiolos.logic;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.AiolosState;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.interfaces.IReportCallback;
import com.jalnoren.aiolos.interfaces.Task;
import com.jalnoren.aiolos.interfaces.UserActiveCallback;
import com.jalnoren.aiolos.service.device.DeviceInitializer;
import com.jalnoren.aiolos.service.device.DeviceReporter;
import com.jalnoren.aiolos.service.device.LoginAction;
import com.jalnoren.aiolos.service.device.PushTokenReporter;
import com.jalnoren.aiolos.service.device.UserTagUpdater;
import com.jalnoren.aiolos.util.DateUtils;
import com.jalnoren.aiolos.util.DelayUtil;
import com.jalnoren.aiolos.util.LogUtil;
import com.jalnoren.aiolos.util.NetworkUtils;
import com.jalnoren.aiolos.util.PrefsUtils;
import com.jalnoren.aiolos.util.TimeUtils;
import com.jalnoren.aiolos.pojo.PromoteInfoBean;
import com.jalnoren.aiolos.pojo.UserActiveBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class BusinessLogic {
    private static final BusinessLogic instance = new BusinessLogic();

    private BusinessLogic() {
    }

    /**
     * 是否已开始报到
     */
    private boolean initReported = false;

    /**
     * 验证是否需要报到
     */
    private boolean needsInitReport() {
        // An init report is needed when there is no cached init data, no known save time, the data
        // was saved today, no last report time exists, or the last report was on an earlier day.
        // Data saved on an earlier day with a report earlier today gives false, so only a device
        // report goes out.
        String data = DataStore.getInstance().getInitData();
        boolean hasCache = !TextUtils.isEmpty(data);
        if (!hasCache) {
            return true;
        }
        long lastSaveTime = PrefsUtils.getLong("AIOLOS_DEVICE_INIT_DATA_SAVE", 0L);
        if (lastSaveTime == 0) {
            // When the save-time preference is missing, the "deviceRegister" value inside the
            // cached JSON is parsed as a long and stored, so later checks skip this parse.
            Map<String, String> reportData = new Gson().fromJson(data, new TypeToken<Map<String, String>>() {
            }.getType());

            if (reportData != null && reportData.containsKey("deviceRegister")) {
                String timeStr = reportData.get("deviceRegister");
                if (timeStr != null) {
                    lastSaveTime = Long.parseLong(timeStr);
                    PrefsUtils.putLong("AIOLOS_DEVICE_INIT_DATA_SAVE", lastSaveTime);
                }
            }
        }

        if (lastSaveTime == 0) {
            return true;
        }
        String todayDate = DateUtils.formatDay(System.currentTimeMillis());
        String lastSaveDate = DateUtils.formatDay(lastSaveTime);
        if (TextUtils.equals(todayDate, lastSaveDate)) {
            return true;
        }
        long lastReportTime = PrefsUtils.getLong("AIOLOS_DEVICE_INIT_LAST_REPORT", 0L);
        if (lastReportTime == 0) {
            return true;
        }
        String lastReportDate = DateUtils.formatDay(lastReportTime);
        return !TextUtils.equals(lastReportDate, todayDate);
    }

    /**
     * Special-channel builds need deviceId, all others need oaid.
     */
    private boolean isMissingDeviceIds() {
        if (com.jalnoren.aiolos.util.ForegroundTracker.isSpecialChannel()) {
            return TextUtils.isEmpty(AiolosConfig.deviceId);
        } else {
            return TextUtils.isEmpty(AiolosConfig.oaid);
        }
    }

    /**
     * The first caller to get here sends the report and later calls return at once; the flag is
     * set before the work, so a failing report is not retried through this path.
     */
    private void reportInitOnce() {
        if (initReported) {
            return;
        }
        initReported = true;
        getStateHolder().startNewRecord();
        reportInitOrDevice();

    }


    public static synchronized BusinessLogic getInstance() {
        return instance;
    }


    /**
     * 报到初始化数据或设备信息
     */
    private void reportInitOrDevice() {

        // With init disabled in the config, neither report is sent.
        if (!AiolosConfig.getConfig().isEnableToInit()) {
            return;
        }
        if (needsInitReport()) {
            LogUtil.logError("进行初始化报道");
            UserActiveBean bean = getStateHolder().getUserActiveBean();
            getInitStore().initDevice(bean);
        } else {
            LogUtil.logError("进行设备报道");
            getDeviceReporter().report();
        }
    }

    private boolean initStarted;

    /**
     * Runs once. With cached init data or the needed id present it reports at once; otherwise it
     * waits DelayUtil's default delay, so setIds or onGaidReceived may supply ids first, and
     * whichever reaches reportInitOnce first sends.
     */
    public void init() {
        if (initStarted) {
            return;
        }
        initStarted = true;

        if (!TextUtils.isEmpty(DataStore.getInstance().getInitData())
                || !isMissingDeviceIds()) {
            LogUtil.logError("本地有数据，直接进行初始化报道");
            reportInitOnce();
        } else {
            LogUtil.logError("无缓存数据或者必要数据为空，等待必要数据");
            DelayUtil.runDelayedDefault(new Task() {
                @Override
                public void run() {
                    reportInitOnce();
                }
            });
        }
    }

    private UserActiveLogic stateHolder;

    public void onResumed() {
        LogUtil.logError("=======BussinessLogic onResumed=====");
        // getForegroundDuration is pauseTime minus resumeTime. It is positive only after a pause
        // that followed the last resume.
        if (getForegroundDuration() > 0 && com
                .jalnoren.aiolos.util.ForegroundTracker
                .isFirstStart()) {
            long currentResumeTime = TimeUtils.currentTimeSeconds();
            LogUtil.logError("resumeTime =  " + currentResumeTime);
            // Moving resumeTime past pauseTime makes getForegroundDuration negative until the next
            // pause, so a second resume without a pause skips this block.
            resumeTime = currentResumeTime;
            long timeInBackground = resumeTime - pauseTime;

            LogUtil.logError("在后台持续时间 = " + timeInBackground);

            long intervalTime = AiolosConfig.sessionInterval;
            if (com.jalnoren.aiolos.util.ForegroundTracker.isSpecialChannel()) {
                intervalTime = AiolosConfig.sessionInterval * AiolosConfig.specialChannelIntervalMultiplier;
            }

            // A gap over the session interval, scaled for the special channel, starts a new
            // record; a gap over initReportInterval may resend init data, while shorter gaps get
            // only a device report.
            if (timeInBackground > intervalTime) {
                getStateHolder().startNewRecord();
            }

            if (timeInBackground > AiolosConfig.initReportInterval) {
                reportInitOrDevice();
            } else {
                getDeviceReporter().report();
            }
        }

        // Sets a start point when neither attachContext nor an earlier resume has.
        if (resumeTime == 0) {
            resumeTime = TimeUtils.currentTimeSeconds();
        }
    }


    private long resumeTime;
    private long pauseTime;
    /**
     * 设备报道
     */
    private DeviceReporter deviceReporter;
    /**
     * 设备登录信息
     */
    private LoginAction loginAction;
    /**
     * 推送信息
     */
    private PushTokenReporter pushTokenReporter;
    /**
     * 用户标签data数据
     */
    private UserTagUpdater userTagUpdater;

    /**
     * 初始化报到
     */
    private DeviceInitializer initStore;

    /**
     * 上下文
     */
    private Context context;

    public void onPaused() {
        // A pause while the app is still in front is ignored. Otherwise a stay from 1 to 21600 is
        // saved and reported: resume at 500 and pause at 530 gives 30 and reports, while a pause
        // at 500 gives 0 and is dropped.
        if (com.jalnoren.aiolos.util.ForegroundTracker.isRunningForeground()) {
            return;
        }

        pauseTime = TimeUtils.currentTimeSeconds();

        if (getForegroundDuration() >= 1L && getForegroundDuration()
                <= 21600L) {
            getStateHolder().saveStayTime();
            getDeviceReporter().report();
        } else {
            LogUtil.logError("在前台时间小于1s获大于6小时，属于无效数据，不执行设备报道");
        }
    }

    public UserActiveLogic getStateHolder() {
        if (stateHolder == null) {
            stateHolder = new UserActiveLogic();
        }
        return stateHolder;
    }

    /**
     * The foreground length: last pause minus last resume, both in seconds.
     */
    public long getForegroundDuration() {
        return pauseTime - resumeTime;
    }

    public DeviceReporter getDeviceReporter() {
        if (deviceReporter == null) {
            deviceReporter = new DeviceReporter();
            // The reporter's completion goes to the state holder's onReportDone; startWithCallback
            // registers its callback on the same holder.
            deviceReporter.setListener(getStateHolder()::onReportDone);
        }
        return deviceReporter;
    }

    public LoginAction getLoginAction() {
        if (loginAction == null) {
            loginAction = new LoginAction(AiolosState.getInstance().getContext());
        }
        return loginAction;
    }

    public PushTokenReporter getPushTokenReporter() {
        if (pushTokenReporter == null) {
            pushTokenReporter = new PushTokenReporter(AiolosState.getInstance().getContext());
        }
        return pushTokenReporter;
    }

    public UserTagUpdater getUserTagUpdater() {
        if (userTagUpdater == null) {
            userTagUpdater = new UserTagUpdater();
        }
        return userTagUpdater;
    }

    public DeviceInitializer getInitStore() {
        if (initStore == null) {
            initStore = new DeviceInitializer();
        }
        return initStore;
    }

    public void attachContext(Context context) {
        this.context = context;
        // Starts the first foreground measurement at attach time, so the first onPaused has a
        // resumeTime to subtract.
        resumeTime = TimeUtils.currentTimeSeconds();
    }

    public void startWithCallback(final IReportCallback callback) {
        // The callback is stored before the range check; the stay then ends now like onPaused but
        // without the foreground check, and a length outside 1 to 21600 returns without reporting.
        getStateHolder().setCallback(new UserActiveCallback() {
            @Override
            public void onReportDone() {
                if (callback != null) {
                    callback.onComplete(BusinessLogic.class.getSimpleName());
                }
            }
        });

        pauseTime = TimeUtils.currentTimeSeconds();
        if (getForegroundDuration() < 1 || getForegroundDuration() > 21600) {
            LogUtil.logError("在前台时间小于1s获大于6小时，属于无效数据，不执行设备报道");
            return;
        }

        getStateHolder().saveStayTime();
        getDeviceReporter().report();
    }

    public void syncLoginData(long accountId) {
        getLoginAction().syncLoginData(accountId);
    }

    public void reportPushToken(String token, int tokenType) {
        // Offline calls are dropped, not queued.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        getPushTokenReporter().pushToken(token, tokenType);
    }

    public void updateUserTag(long createdAt, String key, String value) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        getUserTagUpdater().updateUserTag(createdAt, key, value);
    }

    public void setIds(Context context, String oaid, String aaid, String vaid) {
        // Ignored on the special channel, which relies on deviceId instead. The ids are kept in
        // AiolosConfig and persisted; an init report is triggered only if init already ran, since
        // init itself later finds the oaid set.
        if (context == null) {
            return;
        }

        if (com.jalnoren.aiolos.util.ForegroundTracker.isSpecialChannel()) {
            return;
        }
        LogUtil.logError("外部主动设置Msa数据,oaid=" + oaid);

        AiolosConfig.oaid = oaid;
        AiolosConfig.aaid = aaid;
        AiolosConfig.vaid = vaid;
        com.jalnoren.aiolos.util.DeviceInfo.saveOaid(context, oaid);
        com.jalnoren.aiolos.util.DeviceInfo.saveAaid(context, aaid);
        com.jalnoren.aiolos.util.DeviceInfo.saveVaid(context, vaid);

        if (initStarted) {
            LogUtil.logError("已经在OnCreate进行初始化");
            reportInitOnce();
        } else {
            LogUtil.logError("未在OnCreate进行初始化");
        }
    }

    public void onGaidReceived(String gaid) {
        LogUtil.logError("获取Gaid数据,gaid=" + gaid);

        // Unlike setIds, this does not wait for init to have run.
        reportInitOnce();
    }

    public void savePromoteInfo(String virtualChannel, String clickTime, String installCompleteTime) {
        PromoteInfoBean promoteInfo = new PromoteInfoBean();
        promoteInfo.setVirtualChannel(virtualChannel);
        promoteInfo.setClickTime(clickTime);
        promoteInfo.setInstallCompleteTime(installCompleteTime);

        // Kept as a JSON string in preferences.
        PrefsUtils.putString("HUAWEI_PROMOTE_INFO", new Gson().toJson(promoteInfo));
    }
}
