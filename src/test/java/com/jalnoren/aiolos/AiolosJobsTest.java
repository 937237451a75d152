/*
 * Robolectric tests that drive Aiolos through its lifecycle and event calls, then read the reports
 * a CollectServer decodes. setUp starts the server, stores init data with a deviceRegister time,
 * calls onCreate and brings the app to the foreground. Going to the background or calling onExit
 * sends the cached data, and each test checks keys of the decoded report. Several tests sleep 1100
 * ms before asserting that a duration is at least 1.
 */
package com.jalnoren.aiolos;

import static com.jalnoren.aiolos.AiolosTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.logic.BaseLogic;
import com.jalnoren.aiolos.logic.SwitchManager;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.PrefsUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.CollectServer;

import static org.robolectric.Shadows.shadowOf;

/** The analytics jobs end to end: facade calls, the caches, the upload and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AiolosJobsTest {
    /**
     * Started in each setUp and stopped in tearDown, and reports holds each decoded upload in
     * arrival order.
     */
    private CollectServer server;
    /**
     * Every test uses the same singleton, and only the server is new each time.
     */
    private final Aiolos aiolos = Aiolos.getInstance();

    @Before
    public void setUp() throws Exception {
        server = AiolosTestSupport.startWithServer();
        // As after a device init: the init data and a device id let uploads go out.
        DataStore.getInstance().setInitData("{\"deviceRegister\":\"" + System.currentTimeMillis() + "\"}");
        aiolos.onCreate();
        foreground();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * onStart then onResume is the order of an activity coming forward, and background reverses it
     * with onPause then onStop.
     */
    private void foreground() {
        aiolos.onStart("Main");
        aiolos.onResume();
    }

    private void background() {
        aiolos.onPause();
        aiolos.onStop("Main");
    }

    /** Goes to the background and returns the report the server decoded. */
    private JSONObject upload() throws Exception {
        // Counting first makes the wait pass only on a report this upload adds, and get(before)
        // returns that report.
        int before = server.reports.size();
        background();
        await("report", () -> server.reports.size() > before);
        return server.reports.get(before);
    }

    /**
     * Keeps the data entries whose eid matches. optString gives an empty string for an entry
     * without eid, so such an entry never matches a non-empty id.
     */
    private static List<JSONObject> events(JSONObject report, String eventId) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        JSONArray data = report.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (eventId.equals(data.getJSONObject(i).optString("eid"))) {
                found.add(data.getJSONObject(i));
            }
        }
        return found;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void recordedEventsReachTheNextUpload() throws Exception {
        aiolos.recordEvent("e1");
        aiolos.recordEvent("e2", "label");
        aiolos.recordEvent("e3", "label", "params");
        // Events are written to event.cache as JSON before any upload.
        assertTrue(FileUtil.readLines(FileUtil.getOrCreateFile(context(), "event.cache")).toString().contains("\"eid\":\"e3\""));

        JSONObject report = upload();
        // The report carries the app key, the version and sty 0. A plain event has etp 0, a label
        // goes to ea1, params go to ea2, and eud is the current session id.
        assertEquals("test-app-key", report.getString("aky"));
        assertEquals("1.0.0", report.getString("ave"));
        assertEquals("0", report.getString("sty"));
        assertEquals("0", events(report, "e1").get(0).getString("etp"));
        assertEquals("label", events(report, "e2").get(0).getString("ea1"));
        JSONObject e3 = events(report, "e3").get(0);
        assertEquals("params", e3.getString("ea2"));
        assertEquals(AiolosState.getInstance().getSessionId(), e3.getString("eud"));
    }

    @Test
    public void timedEventHasTypeTenAndItsDuration() throws Exception {
        // endEvent closes the event that startEvent opened under the same id. It uploads with etp
        // 10, an eex of at least 1 after the wait, and a1 as ea1.
        aiolos.startEvent("timed", "a1", "a2");
        Thread.sleep(1100);
        aiolos.endEvent("timed");
        JSONObject event = events(upload(), "timed").get(0);
        assertEquals("10", event.getString("etp"));
        assertTrue(Long.parseLong(event.getString("eex")) >= 1);
        assertEquals("a1", event.getString("ea1"));
    }

    @Test
    public void tracksOfEveryBatchReachFlow() throws Exception {
        // Two tracks are made before the pause writes them and two after, and one upload must
        // carry all four in call order.
        aiolos.startTrack("p1", "x");
        aiolos.startTrack("p2", "x", "tags");
        aiolos.onPause(); // first batch written
        Map<String, String> extras = new HashMap<>();
        extras.put("pkg", "open");
        extras.put("tcs", "cs-value");
        // With a map, the pkg entry's key becomes aim and its value aic, tcs passes through as its
        // own field, and the first argument becomes tr1.
        aiolos.startTrack("p3", extras);
        aiolos.startTrack("p4", "y", extras);
        JSONArray flow = upload().getJSONArray("flow");
        assertEquals(4, flow.length());
        assertEquals("tags", flow.getJSONObject(1).getString("aim"));
        JSONObject p3 = flow.getJSONObject(2);
        assertEquals("p3", p3.getString("tr1"));
        assertEquals("pkg", p3.getString("aim"));
        assertEquals("open", p3.getString("aic"));
        assertEquals("cs-value", p3.getString("tcs"));
    }

    @Test
    public void parentModuleRecordReachesParent() throws Exception {
        // setCS between enter and exit attaches age 3 to the module record, whose dur equals ext
        // minus ent.
        aiolos.enterModule("parent");
        aiolos.setCS("age", "3");
        Thread.sleep(1100);
        aiolos.exitModule("parent");
        JSONObject record = upload().getJSONObject("parent").getJSONArray("data").getJSONObject(0);
        assertEquals("parent", record.getString("mna"));
        assertTrue(record.getLong("dur") >= 1);
        assertEquals(record.getLong("ext") - record.getLong("ent"), record.getLong("dur"));
        assertEquals("3", record.getJSONObject("cs").getString("age"));
    }

    @Test
    public void pagesReachPageOnlyWhileTheSwitchIsOn() throws Exception {
        // The switch is flipped in memory, so no switch request is needed.
        SwitchManager.getInstance().getSwitchConfig().pageTrackingSwitch = true;
        aiolos.viewActivating("Home");
        aiolos.viewActivating("Home", "play");
        aiolos.viewActivating("Home", "play");
        aiolos.onExit(null);
        await("report", () -> server.reports.size() == 1);
        JSONArray page = server.reports.get(0).getJSONArray("page");
        // Three calls give two records: Home with sin 1, and the play view with vcc 2 from its two
        // calls.
        assertEquals(2, page.length());
        assertEquals("Home", page.getJSONObject(0).getString("sna"));
        assertEquals(1, page.getJSONObject(0).getInt("sin"));
        assertEquals("play", page.getJSONObject(1).getString("vna"));
        assertEquals(2, page.getJSONObject(1).getInt("vcc"));

        // With the switch off, the next report has no page key at all.
        SwitchManager.getInstance().getSwitchConfig().pageTrackingSwitch = false;
        foreground();
        aiolos.viewActivating("Settings");
        aiolos.onExit(null);
        await("report", () -> server.reports.size() == 2);
        assertFalse(server.reports.get(1).has("page"));
    }

    @Test
    public void backgroundBeyondTheIntervalStartsANewSession() throws Exception {
        // With sessionInterval 0, the 1.1 s spent in the background is enough for the next
        // foreground to start a new session.
        AiolosConfig.sessionInterval = 0;
        List<Long> lastUse = new ArrayList<>();
        // lastUse collects each duration passed to the listener.
        BaseLogic.getInstance().setLastUseDurationListener(lastUse::add);
        String firstSession = AiolosState.getInstance().getSessionId();
        Thread.sleep(1100);
        JSONObject report = upload();
        // The first upload holds one app-234e475b42244c488f7b7c6c6a16dc6c event with etp 10 and an
        // eex of at least 1, and one GC80F37FA_AF24_EE8E_C131_B77CCCB4064B event.
        JSONObject length = events(report, "app-234e475b42244c488f7b7c6c6a16dc6c").get(0);
        assertEquals("10", length.getString("etp"));
        assertTrue(Long.parseLong(length.getString("eex")) >= 1);
        assertEquals(1, events(report, "GC80F37FA_AF24_EE8E_C131_B77CCCB4064B").size());

        Thread.sleep(1100);
        foreground();
        // The new session has a new id, and the listener was called once with a duration of at
        // least 1.
        assertNotEquals(firstSession, AiolosState.getInstance().getSessionId());
        assertEquals(1, lastUse.size());
        assertTrue(lastUse.get(0) >= 1);
        Thread.sleep(1100);
        report = upload();
        // The second upload has no GC80F37FA_AF24_EE8E_C131_B77CCCB4064B event and one
        // app-83453d9998a24a0f821b456ecb907b78 event.
        assertEquals(0, events(report, "GC80F37FA_AF24_EE8E_C131_B77CCCB4064B").size());
        assertEquals(1, events(report, "app-83453d9998a24a0f821b456ecb907b78").size());
    }

    @Test
    public void forcedFlushThenPauseReportsBothStretchesAndTellsTheFlushOnce() throws Exception {
        String stretch = "app-234e475b42244c488f7b7c6c6a16dc6c";
        List<String> told = new ArrayList<>();
        // The slow server waits half a second before answering 500, so the flush's upload is still
        // open when background starts its own.
        CollectServer slow = new CollectServer("another-key-0000");
        slow.handle("/event", exchange -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(500, -1);
        });
        Thread.sleep(1100);
        AiolosConfig.getRequestConfig().setEventUrl(slow.url("/event"));
        BaseLogic.getInstance().flushWithCallback(told::add); // refused, half a second later
        // Uploads after the flush go to the main server again.
        AiolosConfig.getRequestConfig().setEventUrl(server.url("/event"));
        background(); // a pause upload starts while the flush's upload is open
        AiolosTestSupport.settle();
        slow.stop();
        // The flush callback was called once, although its upload was refused.
        assertEquals(1, told.size());
        // Keyed by eva, so two entries mean both stretches reached the main server, even though
        // the slow server refused the flush.
        Map<Long, Long> stretches = new HashMap<>();
        for (JSONObject report : server.reports) {
            for (JSONObject event : events(report, stretch)) {
                stretches.put(event.getLong("eva"), event.getLong("eex"));
            }
        }
        assertEquals(2, stretches.size());
        long first = java.util.Collections.min(stretches.keySet());
        assertTrue(stretches.get(first) >= 1);
        assertTrue(stretches.containsKey(first + stretches.get(first))); // the second starts where the first ends

        AiolosConfig.getConfig().setClearEventDataSize(0); // the cache is wiped at its limit: nothing to send
        BaseLogic.getInstance().flushWithCallback(told::add);
        // The callback runs before flushWithCallback returns, since the count is checked without
        // waiting.
        assertEquals(2, told.size());
    }

    @Test
    public void onlyStatusOneClearsTheCaches() throws Exception {
        // kept must survive a refused upload and an offline pause, then arrive in a later report.
        aiolos.recordEvent("kept");
        // A server with another key cannot decode the report and answers an error status.
        CollectServer wrongKey = new CollectServer("another-key-0000");
        AiolosTestSupport.pointAt(wrongKey);
        background();
        await("bad report", () -> wrongKey.badReports == 1);
        wrongKey.stop();
        // Offline nothing is sent.
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the shadowed ConnectivityManager report the device as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        foreground();
        background();
        // The original network info is restored before the next foreground.
        shadowOf(cm).setActiveNetworkInfo(online);
        AiolosTestSupport.pointAt(server);
        foreground();
        JSONObject report = upload();
        assertEquals(1, events(report, "kept").size());
        // The cache is cleared after the successful upload, so the test waits for kept to leave
        // event.cache.
        await("caches cleared", () -> !FileUtil.readLines(FileUtil.getOrCreateFile(context(), "event.cache")).toString().contains("kept"));
    }

    @Test
    public void switchRequestUpdatesAndStoresTheSwitches() throws Exception {
        server.setSwitch("status", true);
        server.setSwitch("crash_switch", true);
        server.setSwitch("app_collect", true);
        AiolosTestSupport.renew(SwitchManager.getInstance());
        SwitchManager.getInstance().init(context(), "test-app-key", "s");
        SwitchManager.getInstance().refreshSwitches();
        await("switches", () -> SwitchManager.getInstance().getSwitchConfig().appInfoCollect);
        assertEquals("test-app-key", server.switchRequests.get(0).getString("app_key"));
        // A SwitchConfig built from the context reads the stored flags, which shows they were
        // written and not just held in memory. anr was not sent and reads false.
        SwitchManager.SwitchConfig stored = new SwitchManager.SwitchConfig(context());
        assertTrue(stored.pageTrackingSwitch);
        assertTrue(stored.crashSwitch);
        assertFalse(stored.anrSwitch);
        assertTrue(stored.appInfoCollect);
        // The crash flag is stored under SwitchBean_crashSwitch.
        assertTrue(PrefsUtils.getBoolean(context(), "SwitchBean_crashSwitch", false));
        server.setSwitch("crash_switch", false); // a later refresh asks again
        SwitchManager.getInstance().refreshSwitches();
        await("second answer", () -> !SwitchManager.getInstance().getSwitchConfig().crashSwitch);
    }

    @Test
    public void exitUploadsThenTellsTheListenerOnce() throws Exception {
        // A one-element array lets the lambda change the count, since Java lambdas capture only
        // effectively final locals.
        int[] told = new int[1];
        aiolos.recordEvent("last");
        aiolos.onExit(() -> told[0]++);
        await("report", () -> server.reports.size() == 1);
        assertEquals(1, events(server.reports.get(0), "last").size());
        // Idling the main looper for five seconds runs any delayed posts, and the listener has
        // still been called once.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, told[0]);

        AiolosTestSupport.freshSdk();
        // After freshSdk, onExit calls the listener before it returns, since the count is checked
        // without waiting.
        aiolos.onExit(() -> told[0]++);
        assertEquals(2, told[0]);
    }
}
