package com.jalnoren.aiolos;

import static com.jalnoren.aiolos.AiolosTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalnoren.abtest.AiolosABTestLogic;
import com.jalnoren.app.App;
import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.logic.BusinessLogic;
import com.jalnoren.aiolos.util.PrefsUtils;
import com.ralbetec.jalnoren.analysis.interfaces.IAiolosAnalysis;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.analysis.aiolos.AiolosCustomConfig;
import com.ralbetec.jalnoren.analysis.aiolos.AiolosHelper;
import com.ralbetec.jalnoren.base.BBHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ActionDataServer;

/** The device jobs end to end: facade calls, the device stores and the stand-in's ActionData endpoints. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class DeviceJobsTest extends AiolosTestSupport.WithActionData {

    /** The analysis module as the app reaches it, after AiolosHelper's init and commit. */
    private static IAiolosAnalysis analysis() {
        // The package and process name are given first because AiolosHelper's init and commit run
        // with them.
        BBHelper.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        BBHelper.setProcessName(RuntimeEnvironment.getApplication().getPackageName());
        // Init with a config and then commit on the no-argument init register the module that
        // ModuleManager hands back under "aiolosAnalysis".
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
        // Two seconds of main-looper time send nothing and a third sends the init, so the delay is
        // more than 2 and at most 3 seconds.
        assertTrue(actionData.requests.isEmpty());
        idle(1);
        initAnswered();
        JSONObject initData = new JSONObject(aiolos.getDeviceInitInfo());
        assertEquals(String.valueOf(device().registered), initData.getString("deviceRegister"));
        assertEquals("1", aiolos.getDeviceUserType());

        // With init data already kept, a second init sends nothing: after 5 seconds of looper time
        // and a short real wait the request count is still 1.
        aiolos.initDevice();
        idle(5);
        Thread.sleep(300);
        assertEquals(1, actionData.requests.size());
    }

    @Test
    public void stayTimeIsSavedMergedAndSentWithRegister() throws Exception {
        initDevice();
        aiolos.onCreate();
        aiolos.onStart("Main");
        aiolos.onResume();
        // Over a second of real time in the foreground, so the stay row has at least 1 second to
        // report.
        Thread.sleep(1100);
        aiolos.onPause();
        aiolos.onStop("Main");
        JSONArray list = answered("Register", 1).getJSONObject("body").getJSONArray("list");
        assertEquals(1, list.length());
        // The Register row is tied to the session that was in the foreground.
        assertEquals(AiolosState.getInstance().getSessionId(), list.getJSONObject(0).getString("sessionID"));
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
        // Before any init the app user type is empty; after the init below it reads "1".
        assertEquals("", aiolos.getAppUserType());
        long now = System.currentTimeMillis() / 1000;
        // The time stamp is in seconds, within one second of the test's clock.
        assertTrue(Math.abs(aiolos.getTimeStamp() - now) <= 1);

        aiolos.initDevice();
        initAnswered();
        // The last header is the init request's, so it carries the ids set above.
        JSONObject header = lastHeader();
        assertEquals("oaid-7", header.getString("oaid"));
        assertEquals("aid-1", header.getString("androidID"));
        assertEquals("1", aiolos.getAppUserType());
        assertEquals("1", aiolos.getDeviceUserType());

        // The event upload also carries the oaid, the device id and the android id, under the
        // short names oaid, did and aid.
        JSONObject report = upload();
        assertEquals("oaid-7", report.getString("oaid"));
        assertEquals(AiolosConfig.deviceId, report.getString("did"));
        assertEquals("aid-1", report.getString("aid"));
    }

    @Test
    public void loginActionStoresTheAccountAndMergesTheAnswer() throws Exception {
        IAiolosAnalysis analysis = analysis();
        initDevice();
        analysis.loginAction("42");
        answered("LoginAction", 1);
        assertEquals(42L, (long) device().accounts.get(0));
        // The answer turns the app user type into "2" and adds loginAccount to the init data.
        await("merged", () -> "2".equals(aiolos.getAppUserType()));
        assertEquals("42", new JSONObject(aiolos.getDeviceInitInfo()).getString("loginAccount"));
        assertEquals(42L, BusinessLogic.getInstance().getLoginAction().getAccountId());

        analysis.loginAction("abc");
        answered("LoginAction", 2);
        // A non-numeric account is sent as 0.
        assertEquals(0L, (long) device().accounts.get(1));
    }

    @Test
    public void setTagStoresTheTagAndKeepsTheAnswersUserTag() throws Exception {
        initDevice();
        aiolos.setTag("lv", "3");
        // The tag goes out as a key with a nested value object.
        JSONObject tag = answered("UpdateTag", 1).getJSONObject("body");
        assertEquals("lv", tag.getString("key"));
        assertEquals("3", tag.getJSONObject("value").getString("value"));
        await("userTag", () -> String.valueOf(aiolos.getDeviceInitInfo()).contains("userTag"));
        // The answer's userTag joins key and value with a dash.
        assertEquals("lv-3", new JSONObject(aiolos.getDeviceInitInfo()).getString("userTag"));

        // The next event upload lists the tag in taf together with the current eud id.
        JSONObject taf = upload().getJSONArray("taf").getJSONObject(0);
        assertEquals("lv-3", taf.getString("tag"));
        assertEquals(AiolosState.getInstance().getEudId(), taf.getString("eud"));
    }

    @Test
    public void pushTokenGoesToTheReportTheServerAndTheHeader() throws Exception {
        initDevice();
        aiolos.setTofKey("2", "token-abc");
        JSONObject body = answered("Token", 1).getJSONObject("body");
        assertEquals("token-abc", body.getString("token"));
        assertEquals(2, body.getInt("tokenType"));
        assertEquals("token-abc", device().token);

        aiolos.setTag("lv", "1");
        answered("UpdateTag", 1);
        // The tag request goes after the token was set, so its header shows the token and its
        // type.
        JSONObject header = lastHeader();
        assertEquals("token-abc", header.getString("pushToken"));
        assertEquals("2", header.getString("pushTokenType"));
        // The init data rides in the header, and after the init it is no longer a first open.
        assertEquals(String.valueOf(device().registered), header.getString("deviceRegister"));
        // The header also carries the kept init data's registration value and a first-open flag of
        // 0.
        assertEquals(0, header.getInt("isFirstOpen"));

        // In the upload the token sits in tof as top for the type and tok for the token.
        JSONObject tof = upload().getJSONArray("tof").getJSONObject(0);
        assertEquals("2", tof.getString("top"));
        assertEquals("token-abc", tof.getString("tok"));
    }

    @Test
    public void promoteInfoGoesWithTheNextDeviceInitOnly() throws Exception {
        // Promote info given before the init is kept until the init sends it.
        aiolos.setHuaweiPromoteInfo("vc", "100", "200");
        initDevice();
        JSONObject info = new JSONObject(device().promoteInfo.get(0));
        assertEquals("vc", info.getString("virtualChannel"));
        assertEquals("100", info.getString("clickTime"));
        assertEquals("200", info.getString("installCompleteTime"));
        // Once sent, the stored promote info is removed, so later inits do not repeat it.
        await("removed", () -> PrefsUtils.getString("HUAWEI_PROMOTE_INFO", "").isEmpty());
    }

    @Test
    public void abTestsOfBothFormsAndThroughTheAppsLogic() throws Exception {
        actionData.putTest("color", "v1", "1", "red", "blue");
        actionData.putTest("font", "v1", "3", "big");
        analysis();

        // Before any answer the old form gives the caller's default.
        assertEquals("none", aiolos.getABTestResult("font", "none"));
        aiolos.requestABTest("font", "v1");
        answered("ABTest", 1);
        await("old form", () -> "big".equals(aiolos.getABTestResult("font", "none")));

        // AiolosABTestLogic asks through the new form, the path the app's own code uses.
        AiolosABTestLogic logic = new AiolosABTestLogic("color", "v1");
        logic.requestData();
        answered("ABTest", 2);
        await("new form", () -> !TextUtils.isEmpty(aiolos.getABTestResultNew("color", "v1")));
        assertTrue(logic.isNeedReport());
        assertTrue(aiolos.isABTestNeedReportNew("color", "v1"));
        String value = logic.getValue();
        assertTrue(value.equals("red") || value.equals("blue"));
        assertEquals("1", new JSONObject(logic.getResult()).getString("status"));
    }
}
