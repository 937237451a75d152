/*
 * Forwards analytics calls to the Aiolos SDK singleton behind the IAiolosAnalysis interface, which
 * AiolosModule hands out as its module implementation. Nearly every method first checks
 * AiolosHelper.enable(). That is true only after AiolosHelper.aiolosInit has started the SDK, and
 * only in the main process. Otherwise the method returns at once, or returns a fallback such as an
 * empty string, null, 0 or false. Event and page calls also log their arguments under TAG after
 * forwarding.
 */
package com.ralbetec.jalnoren.analysis.aiolos;

import android.text.TextUtils;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.interfaces.IOnExitListener;
import com.ralbetec.jalnoren.analysis.interfaces.IAiolosAnalysis;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.proxy.LogUtil;

import java.util.Map;

class AiolosAnalysisImpl implements IAiolosAnalysis {

    /**
     * Built in the static initializer, so getInstance never returns null and every caller shares
     * one object; the class has no instance fields, so sharing carries no state.
     */
    static AiolosAnalysisImpl instance;

    public static final String TAG = "Aiolos";

    static {
        instance = new AiolosAnalysisImpl();
    }

    public static AiolosAnalysisImpl getInstance() {
        return instance;
    }

    /**
     * Each event and track method works the same way: guard on enable(), pass the arguments to the
     * SDK unchanged, then write a bordered LogUtil entry. When disabled, nothing is forwarded or
     * logged.
     */
    @Override
    public void startEvent(String eventId) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().startEvent(eventId);
        LogUtil.aiolos().printBorder().log(TAG, "startEvent", eventId);
    }

    @Override
    public void startEvent(String eventId, String label) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().startEvent(eventId, label);
        LogUtil.aiolos().printBorder().log(TAG, "startEvent", eventId, label);
    }

    @Override
    public void startEvent(String eventId, String label, String params) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().startEvent(eventId, label, params);
        LogUtil.aiolos().printBorder().log(TAG, "startEvent", eventId, label, params);
    }

    @Override
    public void endEvent(String eventId) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().endEvent(eventId);
        LogUtil.aiolos().printBorder().log(TAG, "endEvent", eventId);
    }

    @Override
    public void startTrack(String pageId, String params) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().startTrack(pageId, params);
        LogUtil.aiolos().printBorder().log(TAG, "startTrack", pageId, params);
    }

    @Override
    public void startTrack(String pageId, String params, String tags) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().startTrack(pageId, params, tags);
        LogUtil.aiolos().printBorder().log(TAG, "startTrack", pageId, params, tags);
    }

    @Override
    public void startTrack(String pageId, Map<String, String> extras) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().startTrack(pageId, extras);
        LogUtil.aiolos().printBorder().log(TAG, "startTrack", pageId, extras);
    }

    @Override
    public void startTrack(String pageId, String params, Map<String, String> extras) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().startTrack(pageId, params, extras);
        LogUtil.aiolos().printBorder().log(TAG, "startTrack", pageId, params, extras);
    }

    /**
     * Besides the enable() guard, this drops the call when cs is null or empty, as
     * TextUtils.isEmpty covers both; cs2 is not checked, so setCS("a", null) still forwards.
     */
    @Override
    public void setCS(String cs, String cs2) {
        if (!AiolosHelper.enable()) {
            return;
        }
        if (TextUtils.isEmpty(cs)) {
            return;
        }
        Aiolos.getInstance().setCS(cs, cs2);
        LogUtil.aiolos().printBorder().log(TAG, "setCS", cs, cs2);
    }

    /**
     * A null or empty module name is ignored without logging; exitModule applies the same check,
     * so a skipped enter for a name is matched by a skipped exit.
     */
    @Override
    public void enterModule(String moduleName) {
        if (!AiolosHelper.enable()) {
            return;
        }
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        Aiolos.getInstance().enterModule(moduleName);
        LogUtil.aiolos().printBorder().log(TAG, "enterModule", moduleName);
    }

    @Override
    public void exitModule(String moduleName) {
        if (!AiolosHelper.enable()) {
            return;
        }
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        Aiolos.getInstance().exitModule(moduleName);
        LogUtil.aiolos().printBorder().log(TAG, "exitModule", moduleName);
    }

    @Override
    public void viewActivating(String activateType) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().viewActivating(activateType);
        LogUtil.aiolos().printBorder().log(TAG, "viewActivating", activateType);
    }

    @Override
    public void viewActivating(String activateType, String pageName) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().viewActivating(activateType, pageName);
        LogUtil.aiolos().printBorder().log(TAG, "viewActivating", activateType, pageName);
    }

    @Override
    public void initDevice() {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().initDevice();
        LogUtil.aiolos().printBorder().log(TAG, "initDevice");
    }

    @Override
    public void setGoogleAppInstanceId(String googleAppInstanceId) {
        if (!AiolosHelper.enable()) {
            return;
        }
        // Null or empty ids are dropped before reaching the SDK.
        if (TextUtils.isEmpty(googleAppInstanceId)) {
            return;
        }
        Aiolos.getInstance().setGoogleAppInstanceId(googleAppInstanceId);
        LogUtil.aiolos().printBorder().log(TAG, "setGoogleAppInstanceId", googleAppInstanceId);
    }

    @Override
    public void setHuaweiPromoteInfo(String virtualChannel, String clickTime, String installCompleteTime) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().setHuaweiPromoteInfo(virtualChannel, clickTime, installCompleteTime);
        LogUtil.aiolos().printBorder().log(TAG, "setHuaweiPromoteInfo", virtualChannel, clickTime, installCompleteTime);
    }

    /**
     * setTofKey, setOaid, loginAction, setTag and the lifecycle callbacks forward without a
     * LogUtil entry, so their values do not appear in that log.
     */
    @Override
    public void setTofKey(String key, String content) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().setTofKey(key, content);
    }

    @Override
    public void setOaid(String oaid) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().setOaid(oaid);
    }

    /**
     * Converts the string id to the long the SDK takes. "12345" becomes 12345L. Null or "" skips
     * the parse, and a value such as "abc" throws NumberFormatException, which is caught and
     * printed. In both cases lUserId stays 0, and the login is still reported with id 0.
     */
    @Override
    public void loginAction(String userId) {
        if (!AiolosHelper.enable()) {
            return;
        }
        long lUserId = 0;
        try {
            if (!TextUtils.isEmpty(userId)) {
                lUserId = Long.parseLong(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Aiolos.getInstance().loginAction(lUserId);
    }

    @Override
    public void setTag(String key, String value) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().setTag(key, value);
    }


    /**
     * These identifier getters return "" while disabled, so the result can be used as a string
     * without a null check; each hands BBHelper's application context to the SDK.
     */
    @Override
    public String getAndroidid() {
        if (!AiolosHelper.enable()) {
            return "";
        }
        return Aiolos.getInstance().getAndroidid(BBHelper.getAppContext());
    }

    @Override
    public String getOaid() {
        if (!AiolosHelper.enable()) {
            return "";
        }
        return Aiolos.getInstance().getOaid();
    }

    @Override
    public String getMac() {
        if (!AiolosHelper.enable()) {
            return "";
        }
        return Aiolos.getInstance().getMac(BBHelper.getAppContext());
    }

    @Override
    public String getImei() {
        if (!AiolosHelper.enable()) {
            return "";
        }
        return Aiolos.getInstance().getImei(BBHelper.getAppContext());
    }

    @Override
    public String getDeviceid() {
        if (!AiolosHelper.enable()) {
            return "";
        }
        return Aiolos.getInstance().getDeviceid(BBHelper.getAppContext());
    }

    /**
     * Unlike the identifier getters above, this and getAppUserType return null while disabled, so
     * callers must handle null here.
     */
    @Override
    public String getDeviceInitInfo() {
        if (!AiolosHelper.enable()) {
            return null;
        }
        return Aiolos.getInstance().getDeviceInitInfo();
    }

    @Override
    public String getAppUserType() {
        if (!AiolosHelper.enable()) {
            return null;
        }
        return Aiolos.getInstance().getAppUserType();
    }

    @Override
    public String getDeviceUserType() {
        if (!AiolosHelper.enable()) {
            return "";
        }
        return Aiolos.getInstance().getDeviceUserType();
    }

    /**
     * Returns 0 while disabled.
     */
    @Override
    public long getTimeStamp() {
        if (!AiolosHelper.enable()) {
            return 0;
        }
        return Aiolos.getInstance().getTimeStamp();
    }

    /**
     * Both A/B request calls are forwarded with no enable() guard, so they reach the SDK before
     * aiolosInit or outside the main process; the matching result getters are guarded.
     */
    @Override
    public void requestABTest(String type, String campaignName) {
        Aiolos.getInstance().requestABTest(type, campaignName);
    }

    /**
     * defaultValue reaches the SDK only when enabled; a disabled call yields null rather than
     * defaultValue.
     */
    @Override
    public String getABTestResult(String type, String defaultValue) {
        if (!AiolosHelper.enable()) {
            return null;
        }
        return Aiolos.getInstance().getABTestResult(type, defaultValue);
    }

    @Override
    public void requestABTestNew(String type, String campaignName) {
        Aiolos.getInstance().requestABTestNew(type, campaignName);
    }

    @Override
    public String getABTestResultNew(String type, String defaultValue) {
        if (!AiolosHelper.enable()) {
            return null;
        }
        return Aiolos.getInstance().getABTestResultNew(type, defaultValue);
    }

    /**
     * Returns false while disabled.
     */
    @Override
    public boolean isABTestNeedReportNew(String type, String defaultValue) {
        if (!AiolosHelper.enable()) {
            return false;
        }
        return Aiolos.getInstance().isABTestNeedReportNew(type, defaultValue);
    }

    /**
     * onCreate, onResume and onPause accept channelName but call the SDK without it, while onStart
     * and onStop pass it on.
     */
    @Override
    public void onCreate(String channelName) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().onCreate();
    }

    @Override
    public void onResume(String channelName) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().onResume();
    }

    @Override
    public void onStop(String channelName) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().onStop(channelName);
    }

    @Override
    public void onPause(String channelName) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().onPause();
    }

    @Override
    public void onStart(String channelName) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().onStart(channelName);
    }

    /**
     * The listener runs in both states: at once on the calling thread when disabled, or through
     * the wrapping IOnExitListener when the SDK calls back. A null listener is accepted on both
     * paths.
     */
    @Override
    public void onExit(OnExitListener exitListener) {
        if (!AiolosHelper.enable()) {
            if (exitListener != null) {
                exitListener.onExit();
            }
            return;
        }
        Aiolos.getInstance().onExit(new IOnExitListener() {
            @Override
            public void onExit() {
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        });
    }

    /**
     * The recordEvent forms use the same guard, forward and log steps as startEvent, with matching
     * one-, two- and three-argument forms.
     */
    @Override
    public void recordEvent(String eventId) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().recordEvent(eventId);
        LogUtil.aiolos().printBorder().log(TAG, "recordEvent", eventId);
    }

    @Override
    public void recordEvent(String eventId, String label) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().recordEvent(eventId, label);
        LogUtil.aiolos().printBorder().log(TAG, "recordEvent", eventId, label);
    }

    @Override
    public void recordEvent(String eventId, String label, String params) {
        if (!AiolosHelper.enable()) {
            return;
        }
        Aiolos.getInstance().recordEvent(eventId, label, params);
        LogUtil.aiolos().printBorder().log(TAG, "recordEvent", eventId, label, params);
    }

}
