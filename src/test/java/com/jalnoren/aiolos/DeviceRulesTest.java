/*
 * Checks the rules behind the device jobs: init retries, when a start sends DeviceInit or
 * Register, how stay rows merge, token dedup, offline login, a special channel's ids, unencrypted
 * requests and AB tests without an answer. Each test gets the WithActionData set-up and may put
 * its own ActionDataServer on the same path, or stored dates and rows straight into prefs and the
 * database. restart renews only BusinessLogic, so a test can act out a later app start while the
 * stores stay.
 */
package com.jalnoren.aiolos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.data.DatabaseManager;
import com.jalnoren.aiolos.logic.BusinessLogic;
import com.jalnoren.aiolos.pojo.UserActiveBean;
import com.jalnoren.aiolos.util.PrefsUtils;
import com.jalnoren.aiolos.util.SecretKeys;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ActionDataServer;

/** The rules the device jobs rest on: when to init or register, retries, merging, ids, tokens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceRulesTest extends AiolosTestSupport.WithActionData {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Puts a stay row straight into the database, bypassing the foreground tracking that normally
     * writes it.
     */
    private static void saveRow(String session, long createDate, long seconds, long total) {
        UserActiveBean bean = new UserActiveBean();
        bean.setSessionID(session);
        bean.setCreateDate(createDate);
        bean.setSeconds(seconds);
        bean.setTotalSeconds(total);
        DatabaseManager.getInstance().saveUserActive(bean);
    }

    /** A later start of the app: the device logic begins afresh, the stores stay. */
    private static void restart() throws Exception {
        // renew copies a new instance's fields over the singleton, so the context is attached to
        // it again afterwards.
        AiolosTestSupport.renew(BusinessLogic.getInstance());
        BusinessLogic.getInstance().attachContext(AiolosState.getInstance().getContext());
    }

    @Test
    public void failedInitIsTriedFourTimesThenARetrySucceeds() throws Exception {
        // A server that cannot check the signature answers every init with an error code.
        ActionDataServer wrongKey = new ActionDataServer(server, "/ActionData/", "another key");
        aiolos.setOaid("oaid-1");
        aiolos.initDevice();
        for (int attempt = 1; attempt <= 4; attempt++) {
            final int n = attempt;
            // Each attempt is waited for, its callback is let finish, and 3 seconds of looper time
            // let the next attempt be posted.
            AiolosTestSupport.await("attempt " + n, () -> wrongKey.requests("DeviceInit", "1001").size() == n);
            AiolosTestSupport.settle();
            idle(3);
        }
        Thread.sleep(500);
        // Half a second later no fifth attempt has come, and no init data was kept.
        assertEquals(4, wrongKey.requests.size());
        assertTrue(TextUtils.isEmpty(aiolos.getDeviceInitInfo()));

        actionData = new ActionDataServer(server, "/ActionData/", SecretKeys.decodeKey());
        aiolos.setTag("lv", "1"); // without init data, the tag retries the init instead
        initAnswered();
        // The tag is not sent on that call; it only set off the init.
        assertTrue(actionData.requests("UpdateTag", "0").isEmpty());
    }

    @Test
    public void initDataOfAnotherDayRegistersUnlessNotYetReportedToday() throws Exception {
        initDevice();
        saveRow("s0", System.currentTimeMillis(), 5, 5);
        // The init data now dates from two days ago while one stay row waits.
        PrefsUtils.putLong("AIOLOS_DEVICE_INIT_DATA_SAVE", System.currentTimeMillis() - 2 * DAY);
        restart();
        aiolos.initDevice();
        answered("Register", 1);
        AiolosTestSupport.settle(); // the answer deletes every stored row: s1 must come after it
        // That start sent Register without a new init: the DeviceInit count is still the first
        // one.
        assertEquals(1, actionData.requests("DeviceInit", "0").size());

        saveRow("s1", System.currentTimeMillis(), 5, 5);
        // The last report now dates from yesterday, so the next start inits again before it
        // registers.
        PrefsUtils.putLong("AIOLOS_DEVICE_INIT_LAST_REPORT", System.currentTimeMillis() - DAY);
        restart();
        aiolos.initDevice();
        answered("DeviceInit", 2);
        // After the init, the rows go out with Register.
        answered("Register", 2);
    }

    @Test
    public void registerMergesSessionsKeepsOldRowsApartAndRefusedRowsForLater() throws Exception {
        initDevice();
        long now = System.currentTimeMillis();
        saveRow("s1", now, 10, 10);
        // Two rows of session s1: 10 seconds, then 5 more with a running total of 15.
        saveRow("s1", now, 5, 15);
        saveRow("s2", now, 7, 7);
        // A row ten days old is kept apart from the rest and never sent.
        saveRow("old", now - 10 * DAY, 9, 9);
        // A report the server refuses (a device it does not know) keeps the rows for the next one.
        AiolosConfig.gaid = "unknown-device";
        BusinessLogic.getInstance().getDeviceReporter().report();
        AiolosTestSupport.await("refused", () -> actionData.requests("Register", "1004").size() == 1);
        AiolosTestSupport.settle();
        // Three of the four saved rows stay pending after the refusal; the old one is checked in
        // user_active_old below.
        assertEquals(3, DataStore.getInstance().getPendingList().size());
        AiolosConfig.gaid = null;
        BusinessLogic.getInstance().getDeviceReporter().report();
        JSONArray list = answered("Register", 1).getJSONObject("body").getJSONArray("list");
        // The two s1 rows go out as one, so the list holds two sessions.
        assertEquals(2, list.length());
        for (int i = 0; i < list.length(); i++) {
            JSONObject row = list.getJSONObject(i);
            if ("s1".equals(row.getString("sessionID"))) {
                // The merged seconds are 10 + 5 = 15, and the total is the later row's 15.
                assertEquals(15, row.getLong("seconds"));
                assertEquals(15, row.getLong("totalSeconds"));
            } else {
                assertEquals("s2", row.getString("sessionID"));
            }
        }
        AiolosTestSupport.await("sent rows cleared", () -> DataStore.getInstance().getPendingList().isEmpty());
        // The old row has been moved to user_active_old, the only row there.
        try (Cursor old = DatabaseManager.getInstance().getReadableDatabase().rawQuery(
                "SELECT session_id FROM user_active_old", null)) {
            assertTrue(old.moveToFirst());
            assertEquals("old", old.getString(0));
            assertEquals(1, old.getCount());
        }
    }

    @Test
    public void pushTokenIsSentOncePerChangeAndOnlyWithAKnownType() throws Exception {
        aiolos.setTofKey("3", "early");
        // Before the init the token is stored but not sent.
        assertEquals("early", DataStore.getInstance().getToken()); // kept until init, not sent
        initDevice();
        aiolos.setTofKey("x", "no-type");
        aiolos.setTofKey("3", "early");
        aiolos.setTofKey("3", "t2");
        // Token #1 is t2, so the unknown type x and the repeat of the kept pair 3/early sent
        // nothing.
        assertEquals("t2", answered("Token", 1).getJSONObject("body").getString("token"));
        aiolos.setTofKey("3", "t2");
        // Only the type changed, and that alone sends the token again.
        aiolos.setTofKey("4", "t2");
        assertEquals(4, answered("Token", 2).getJSONObject("body").getInt("tokenType"));
        Thread.sleep(300);
        // After a short wait there are still just two, so the repeated 3/t2 was not sent.
        assertEquals(2, actionData.requests("Token", "0").size());
        // An error answer forgets the token, so the same pair goes again.
        AiolosConfig.getRequestConfig().setActionDataUrl(server.url("/down/"));
        aiolos.setTofKey("5", "t3");
        AiolosTestSupport.settle();
        AiolosConfig.getRequestConfig().setActionDataUrl(server.url("/ActionData/"));
        // The same 5/t3 pair goes out again once the right path is back.
        aiolos.setTofKey("5", "t3");
        assertEquals("t3", answered("Token", 3).getJSONObject("body").getString("token"));
    }

    @Test
    public void loginOfflineOrBeforeInitKeepsTheAccountForTheHeaderOnly() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AiolosState.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the login is stored but not sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        aiolos.loginAction(4);
        shadowOf(cm).setActiveNetworkInfo(online);
        assertEquals(4, BusinessLogic.getInstance().getLoginAction().getAccountId());
        // Back online but before any init, the new account replaces the old one and is still not
        // sent.
        aiolos.loginAction(5);
        assertEquals(5, BusinessLogic.getInstance().getLoginAction().getAccountId());
        AiolosConfig.accountId = 0; // a later start reads it back from the store
        initDevice();
        // The init header carries 5, read back from the store because the config value was set to
        // 0.
        assertEquals(5, lastHeader().getLong("accountID"));
        // Neither login was ever sent to the LoginAction endpoint.
        assertTrue(actionData.requests("LoginAction", "0").isEmpty());
    }

    @Test
    public void specialChannelTakesTheGoogleIdAndIgnoresTheOaid() throws Exception {
        AiolosConfigBuild config = AiolosTestSupport.config();
        // Channel 60_3 is set before startup, so the SDK is made fresh and started again with it.
        config.setChannel("60_3");
        AiolosTestSupport.freshSdk();
        AiolosTestSupport.pointAt(server);
        aiolos.startup(config);
        aiolos.setOaid("oaid-9");
        aiolos.setGoogleAppInstanceId("g-1");
        aiolos.initDevice(); // the device id is there, so it reports at once
        initAnswered();
        JSONObject header = lastHeader();
        assertEquals(AiolosConfig.deviceId, header.getString("deviceID"));
        assertEquals("g-1", header.getString("googleID"));
        // For this channel the oaid is left out of the header and not kept, and the Google id goes
        // in.
        assertFalse(header.has("oaid"));
        assertTrue(TextUtils.isEmpty(aiolos.getOaid()));
        JSONObject report = upload();
        // The upload carries the Google id as gid and no oaid.
        assertEquals("g-1", report.getString("gid"));
        assertFalse(report.has("oaid"));
    }

    @Test
    public void plainRequestsAndAnswersWhenEncryptionIsOff() throws Exception {
        AiolosConfig.getRequestConfig().setEnCodeRequestData(false);
        try {
            initDevice();
            aiolos.setTag("lv", "2");
            answered("UpdateTag", 1);
            AiolosTestSupport.await("userTag", () -> String.valueOf(aiolos.getDeviceInitInfo()).contains("lv-2"));
        } finally {
            // The request config stays the same from one test to the next, so encryption is turned
            // back on even when a check fails.
            AiolosConfig.getRequestConfig().setEnCodeRequestData(true);
        }
    }

    @Test
    public void abTestWithoutAnAnswerGivesTheDefaultAndNoReport() throws Exception {
        assertEquals("dflt", aiolos.getABTestResult("none", "dflt"));
        aiolos.requestABTestNew("none", "v");
        aiolos.requestABTest("none", "v");
        // Both forms asked once, so the second answer means both have been answered.
        answered("ABTest", 2);
        AiolosTestSupport.await("kept", () -> !TextUtils.isEmpty(aiolos.getABTestResultNew("none", "v")));
        // With no test of that name the new form keeps status "-1" and asks for no report.
        assertEquals("-1", new JSONObject(aiolos.getABTestResultNew("none", "v")).getString("status"));
        assertFalse(aiolos.isABTestNeedReportNew("none", "v"));
        AiolosTestSupport.await("old form kept", () -> !TextUtils.isEmpty(
                PrefsUtils.getString("abtest_none", "")));
        // The old form keeps a stored entry, yet the getter still gives the caller's default.
        assertEquals("dflt", aiolos.getABTestResult("none", "dflt"));
    }
}
