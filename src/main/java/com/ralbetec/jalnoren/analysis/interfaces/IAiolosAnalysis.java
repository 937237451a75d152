/*
 * Declares the analytics calls as signatures only: events started, ended or recorded by id, page
 * tracking with params, tags or a string map, device and user identifiers read back, and A/B test
 * requests paired with result getters. The five lifecycle calls onCreate, onStart, onResume,
 * onPause and onStop each take a channel name. onExit reports back through the nested
 * OnExitListener. Nothing here fixes an order of calls.
 */
package com.ralbetec.jalnoren.analysis.interfaces;

import java.util.Map;

/** The analytics calls that the Aiolos module serves; AiolosAnalysisImpl implements them. */
public interface IAiolosAnalysis {

    /**
     * Three overloads add an optional label and then a params string; endEvent takes only the id.
     */
    void startEvent(String eventId);

    void startEvent(String eventId, String label);

    void startEvent(String eventId, String label, String params);

    void endEvent(String eventId);

    void startTrack(String pageId, String params);

    void startTrack(String pageId, String params, String tags);

    /**
     * The map overloads carry extra key/value data as strings, alone or beside a params string.
     */
    void startTrack(String pageId, Map<String, String> extras);

    void startTrack(String pageId, String params, Map<String, String> extras);

    void setCS(String cs, String cs2);

    void enterModule(String moduleName);

    void exitModule(String moduleName);

    void viewActivating(String activateType);

    void viewActivating(String activateType, String pageName);

    void initDevice();

    void setGoogleAppInstanceId(String googleAppInstanceId);

    void setHuaweiPromoteInfo(String virtualChannel, String clickTime, String installCompleteTime);

    void setTofKey(String key, String content);

    void setOaid(String oaid);

    void loginAction(String userId);

    void setTag(String key, String value);

    String getAndroidid();

    String getOaid();

    String getMac();

    String getImei();

    String getDeviceid();

    String getDeviceInitInfo();

    String getAppUserType();

    String getDeviceUserType();

    long getTimeStamp();

    void requestABTest(String type, String campaignName);

    /**
     * Each result getter takes a default of the same String type as its result;
     * isABTestNeedReportNew takes the same arguments but returns a boolean.
     */
    String getABTestResult(String type, String defaultValue);

    void requestABTestNew(String type, String campaignName);

    String getABTestResultNew(String type, String defaultValue);

    boolean isABTestNeedReportNew(String type, String defaultValue);

    void onCreate(String channelName);

    void onResume(String channelName);

    void onStop(String channelName);

    void onPause(String channelName);

    void onStart(String channelName);

    void onExit(OnExitListener exitListener);

    void recordEvent(String eventId);

    void recordEvent(String eventId, String label);

    void recordEvent(String eventId, String label, String params);

    /**
     * Callback with a single no-argument method, passed to onExit.
     */
    interface OnExitListener {
        void onExit();
    }
}
