package com.jalnoren.aiolos;

import static com.jalnoren.aiolos.AiolosTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalnoren.abtest.AiolosABTestLogic;
import com.jalnoren.app.App;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.util.PrefsUtils;
import com.jalnoren.aiolos.util.SecretKeys;
import com.ralbetec.jalnoren.analysis.interfaces.IAiolosAnalysis;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.analysis.aiolos.AiolosCustomConfig;
import com.ralbetec.jalnoren.analysis.aiolos.AiolosHelper;
import com.ralbetec.jalnoren.base.BBHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import stubserver.ActionDataServer;
import stubserver.CollectServer;

/** The device jobs end to end: facade calls, the device stores and the stand-in's ActionData endpoints. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DeviceJobsTest {
    private CollectServer server;
    private ActionDataServer actionData;
    private final Aiolos aiolos = Aiolos.getInstance();

    @Before
    public void setUp() throws Exception {
        AiolosConfig.oaid = AiolosConfig.googleId = AiolosConfig.gaid = null;
        server = AiolosTestSupport.startWithServer();
        actionData = new ActionDataServer(server, "/ActionData/", SecretKeys.decodeKey());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the n-th answered request of an endpoint and returns it. */
    static JSONObject answered(ActionDataServer actionData, String name, int n) throws Exception {
        await(name + " #" + n, () -> actionData.requests(name, "0").size() >= n);
        return actionData.requests(name, "0").get(n - 1);
    }

    /** Device init with the oaid known, so it reports at once; returns when the init data is kept. */
    static void initDevice(ActionDataServer actionData) throws Exception {
        Aiolos.getInstance().setOaid("oaid-1");
        Aiolos.getInstance().initDevice();
        answered(actionData, "DeviceInit", 1);
        await("init data", () -> !TextUtils.isEmpty(Aiolos.getInstance().getDeviceInitInfo()));
        AiolosTestSupport.settle(); // the device report that follows the init
    }

    /** An event, then a foreground stretch ends: the event upload the server decodes. */
    static JSONObject upload(CollectServer server) throws Exception {
        Aiolos aiolos = Aiolos.getInstance();
        aiolos.onCreate();
        aiolos.onStart("Main");
        aiolos.onResume();
        aiolos.recordEvent("e1");
        aiolos.onPause();
        aiolos.onStop("Main");
        await("report", () -> !server.reports.isEmpty());
        return server.reports.get(0);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The analysis module as the app reaches it, after AiolosHelper's init and commit. */
    static IAiolosAnalysis analysis() {
        BBHelper.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        BBHelper.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        AiolosHelper.init(new AiolosCustomConfig().setAppKey("test-app-key").setChannel("A001"));
        AiolosHelper.init().commit();
        return ModuleManager.getModule("aiolosAnalysis", IAiolosAnalysis.class);
    }

    private ActionDataServer.Device device() {
        return actionData.devices.values().iterator().next();
    }

    @Test
    public void initDeviceReportsOnceAndKeepsTheInitData() throws Exception {
        aiolos.initDevice();
        // No id yet and no init data: it waits one default delay for the ids.
        idle(2);
        assertTrue(actionData.requests.isEmpty());
        idle(1);
        answered(actionData, "DeviceInit", 1);
        await("init data", () -> !TextUtils.isEmpty(aiolos.getDeviceInitInfo()));
        JSONObject initData = new JSONObject(aiolos.getDeviceInitInfo());
        assertEquals(String.valueOf(device().registered), initData.getString("deviceRegister"));
        assertEquals("1", aiolos.getDeviceUserType());

        aiolos.initDevice();
        idle(5);
        Thread.sleep(300);
        assertEquals(1, actionData.requests.size());
    }

    @Test
    public void stayTimeIsSavedMergedAndSentWithRegister() throws Exception {
        initDevice(actionData);
        aiolos.onCreate();
        aiolos.onStart("Main");
        aiolos.onResume();
        Thread.sleep(1100);
        aiolos.onPause();
        aiolos.onStop("Main");
        JSONArray list = answered(actionData, "Register", 1).getJSONObject("body").getJSONArray("list");
        assertEquals(1, list.length());
        assertEquals(Aiolos2.getInstance().getSessionId(), list.getJSONObject(0).getString("sessionID"));
        long seconds = list.getJSONObject(0).getLong("seconds");
        assertTrue(seconds >= 1);
        await("sent rows cleared", () -> DataStore.getInstance().getPendingList().isEmpty());
        await("merged answer", () -> String.valueOf(aiolos.getDeviceInitInfo()).contains("stayTime"));
        assertEquals(String.valueOf(seconds), new JSONObject(aiolos.getDeviceInitInfo()).getString("stayTime"));
    }

    @Test
    public void deviceIdsAndGettersFeedTheHeaderAndTheReport() throws Exception {
        aiolos.setOaid("oaid-7");
        assertEquals("oaid-7", aiolos.getOaid());
        Application app = RuntimeEnvironment.getApplication();
        // A device answers the code's System read of android_id from Secure; Robolectric does not.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        assertEquals("aid-1", aiolos.getAndroidid(app));
        // With the advertising id allowed and no imei or mac, the id is built of their placeholders.
        assertEquals("-1", aiolos.getImei(app));
        assertEquals("null", aiolos.getMac(app));
        assertEquals("-1_null_" + android.os.Build.BRAND + "_" + android.os.Build.MODEL.replace(" ", ""),
                aiolos.getDeviceid(app));
        assertEquals("", aiolos.getAppUserType());
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(aiolos.getTimeStamp() - now) <= 1);

        aiolos.initDevice();
        answered(actionData, "DeviceInit", 1);
        await("init data", () -> !TextUtils.isEmpty(aiolos.getDeviceInitInfo()));
        JSONObject header = server.headers.get(server.headers.size() - 1);
        assertEquals("oaid-7", header.getString("oaid"));
        assertEquals("aid-1", header.getString("androidID"));
        assertEquals("1", aiolos.getAppUserType());
        assertEquals("1", aiolos.getDeviceUserType());

        JSONObject report = upload(server);
        assertEquals("oaid-7", report.getString("oaid"));
        assertEquals(AiolosConfig.deviceId, report.getString("did"));
        assertEquals("aid-1", report.getString("aid"));
    }

    @Test
    public void loginActionStoresTheAccountAndMergesTheAnswer() throws Exception {
        IAiolosAnalysis analysis = analysis();
        initDevice(actionData);
        analysis.loginAction("42");
        JSONObject login = answered(actionData, "LoginAction", 1);
        assertEquals(42L, (long) device().accounts.get(0));
        await("merged", () -> "2".equals(aiolos.getAppUserType()));
        assertEquals("42", new JSONObject(aiolos.getDeviceInitInfo()).getString("loginAccount"));
        assertEquals(42L, com.jalnoren.aiolos.logic.BusinessLogic.getInstance().getExtraStore().getAccountId());

        analysis.loginAction("abc");
        answered(actionData, "LoginAction", 2);
        assertEquals(0L, (long) device().accounts.get(1));
    }

    @Test
    public void setTagStoresTheTagAndKeepsTheAnswersUserTag() throws Exception {
        initDevice(actionData);
        aiolos.setTag("lv", "3");
        JSONObject tag = answered(actionData, "UpdateTag", 1).getJSONObject("body");
        assertEquals("lv", tag.getString("key"));
        assertEquals("3", tag.getJSONObject("value").getString("value"));
        await("userTag", () -> String.valueOf(aiolos.getDeviceInitInfo()).contains("userTag"));
        assertEquals("lv-3", new JSONObject(aiolos.getDeviceInitInfo()).getString("userTag"));

        JSONObject taf = upload(server).getJSONArray("taf").getJSONObject(0);
        assertEquals("lv-3", taf.getString("tag"));
        assertEquals(Aiolos2.getInstance().getEudId(), taf.getString("eud"));
    }

    @Test
    public void pushTokenGoesToTheReportTheServerAndTheHeader() throws Exception {
        initDevice(actionData);
        aiolos.setTofKey("2", "token-abc");
        JSONObject body = answered(actionData, "Token", 1).getJSONObject("body");
        assertEquals("token-abc", body.getString("token"));
        assertEquals(2, body.getInt("tokenType"));
        assertEquals("token-abc", device().token);

        aiolos.setTag("lv", "1");
        answered(actionData, "UpdateTag", 1);
        JSONObject header = server.headers.get(server.headers.size() - 1);
        assertEquals("token-abc", header.getString("pushToken"));
        assertEquals("2", header.getString("pushTokenType"));
        // The init data rides in the header, and after the init it is no longer a first open.
        assertEquals(String.valueOf(device().registered), header.getString("deviceRegister"));
        assertEquals(0, header.getInt("isFirstOpen"));

        JSONObject tof = upload(server).getJSONArray("tof").getJSONObject(0);
        assertEquals("2", tof.getString("top"));
        assertEquals("token-abc", tof.getString("tok"));
    }

    @Test
    public void promoteInfoGoesWithTheNextDeviceInitOnly() throws Exception {
        aiolos.setHuaweiPromoteInfo("vc", "100", "200");
        initDevice(actionData);
        JSONObject info = new JSONObject(device().promoteInfo.get(0));
        assertEquals("vc", info.getString("virtualChannel"));
        assertEquals("100", info.getString("clickTime"));
        assertEquals("200", info.getString("installCompleteTime"));
        await("removed", () -> PrefsUtils.getString4("HUAWEI_PROMOTE_INFO", "").isEmpty());
    }

    @Test
    public void abTestsOfBothFormsAndThroughTheAppsLogic() throws Exception {
        actionData.putTest("color", "v1", "1", "red", "blue");
        actionData.putTest("font", "v1", "3", "big");
        analysis();

        assertEquals("none", aiolos.getABTestResult("font", "none"));
        aiolos.requestABTest("font", "v1");
        answered(actionData, "ABTest", 1);
        await("old form", () -> "big".equals(aiolos.getABTestResult("font", "none")));

        AiolosABTestLogic logic = new AiolosABTestLogic("color", "v1");
        logic.requestData();
        answered(actionData, "ABTest", 2);
        await("new form", () -> !TextUtils.isEmpty(aiolos.getABTestResultNew("color", "v1")));
        assertTrue(logic.isNeedReport());
        assertTrue(aiolos.isABTestNeedReportNew("color", "v1"));
        String value = logic.getValue();
        assertTrue(value.equals("red") || value.equals("blue"));
        assertEquals("1", new JSONObject(logic.getResult()).getString("status"));
    }
}
