package com.jalnoren.aiolos;

import static org.robolectric.Shadows.shadowOf;

import com.jalnoren.aiolos.data.DataStore;
import com.jalnoren.aiolos.data.DatabaseManager;
import com.jalnoren.aiolos.logic.AppInfoCache;
import com.jalnoren.aiolos.logic.BaseLogic;
import com.jalnoren.aiolos.logic.BusinessLogic;
import com.jalnoren.aiolos.logic.DeviceIdManager;
import com.jalnoren.aiolos.logic.DeviceInfoCollector;
import com.jalnoren.aiolos.logic.EventLogic;
import com.jalnoren.aiolos.logic.EventTimerLogic;
import com.jalnoren.aiolos.logic.ModuleLogic;
import com.jalnoren.aiolos.logic.PageTrackingManager;
import com.jalnoren.aiolos.logic.SwitchManager;
import com.jalnoren.aiolos.logic.TrackLogic;
import com.jalnoren.aiolos.network.AiolosHttpClient;
import com.jalnoren.aiolos.util.ForegroundTracker;
import com.jalnoren.aiolos.util.SecretKeys;

import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.ActionDataServer;
import stubserver.CollectServer;

/**
 * Test plumbing: the SDK's singletons live for the whole JVM while Robolectric gives each test a
 * new app, so each test starts them afresh, starts the stand-in server and points the request
 * config's addresses at it.
 */
public final class AiolosTestSupport {

    private AiolosTestSupport() {
    }

    /** Gives the SDK the app context (the system does this on a device) and fresh singletons. */
    public static void freshSdk() throws Exception {
        Robolectric.setupContentProvider(AiolosContextProvider.class);
        for (Object singleton : new Object[]{Aiolos.getInstance(), BaseLogic.getInstance(), BusinessLogic.getInstance(),
                EventLogic.getInstance(), EventTimerLogic.getInstance(), TrackLogic.getInstance(), ModuleLogic.getInstance(),
                PageTrackingManager.getInstance(), SwitchManager.getInstance(), DeviceIdManager.getInstance(),
                DeviceInfoCollector.getInstance(), DataStore.getInstance(), AppInfoCache.getInstance()}) {
            renew(singleton);
        }
        setStatic(DatabaseManager.class, "instance", null);
        setStatic(ForegroundTracker.class, "runningForeground", 0);
        setStatic(ForegroundTracker.class, "activeNames", new ArrayList<String>());
        setStatic(ForegroundTracker.class, "firstStartTime", 0L);
        ForegroundTracker.operationDays = -1;
        AiolosConfig.sessionInterval = 30;
    }

    /** Fresh SDK, a running stand-in server with the addresses pointed at it, and startup. */
    public static CollectServer startWithServer() throws Exception {
        freshSdk();
        CollectServer server = new CollectServer(SecretKeys.decodeKey());
        pointAt(server);
        Aiolos.getInstance().startup(config());
        settle(); // startup's switch request
        return server;
    }

    /** Waits until every request of the SDK's http client is answered and its callback has run. */
    public static void settle() throws Exception {
        Field client = AiolosHttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(AiolosHttpClient.getInstance())).dispatcher();
        await("answered requests", () -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
    }

    public static void pointAt(CollectServer server) throws Exception {
        AiolosRequestConfig rc = AiolosConfig.getRequestConfig();
        rc.setEventUrl(server.url("/event"));
        rc.setSwitchUrl(server.url("/switch"));
        rc.setActionDataUrl(server.url("/ActionData/"));
        rc.setConnectTimeout(2);
        rc.setReadTimeout(2);
        AiolosHttpClient.getInstance().initClient();
        AiolosHttpClient.getInstance().setContext(AiolosState.getInstance().getContext());
    }

    public static AiolosConfigBuild config() {
        AiolosConfigBuild config = new AiolosConfigBuild();
        config.setAppKey("test-app-key");
        config.setChannel("A001");
        config.setDebug(true);
        return config;
    }

    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Copies the fields of a newly constructed instance into the singleton. */
    static void renew(Object singleton) throws Exception {
        Class<?> c = singleton.getClass();
        Constructor<?> ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        Object fresh = ctor.newInstance();
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.set(singleton, f.get(fresh));
            }
        }
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The device tests' set-up: no ids yet, the stand-in server with its ActionData endpoints. */
    public abstract static class WithActionData {
        protected final Aiolos aiolos = Aiolos.getInstance();
        protected CollectServer server;
        protected ActionDataServer actionData;

        @Before
        public void startServers() throws Exception {
            AiolosConfig.oaid = AiolosConfig.googleId = AiolosConfig.gaid = null;
            server = startWithServer();
            actionData = new ActionDataServer(server, "/ActionData/", SecretKeys.decodeKey());
        }

        @After
        public void stopServer() throws Exception {
            settle(); // no request of this test is still open when the next one starts
            server.stop();
        }

        /** Waits for the n-th answered request of an endpoint and returns it. */
        protected JSONObject answered(String name, int n) throws Exception {
            await(name + " #" + n, () -> actionData.requests(name, "0").size() >= n);
            return actionData.requests(name, "0").get(n - 1);
        }

        /** Waits for the first answered device init and for its data to be kept. */
        protected void initAnswered() throws Exception {
            answered("DeviceInit", 1);
            await("init data", () -> !TextUtils.isEmpty(aiolos.getDeviceInitInfo()));
        }

        /** Device init with the oaid known, so it reports at once; returns when the init data is kept. */
        protected void initDevice() throws Exception {
            aiolos.setOaid("oaid-1");
            aiolos.initDevice();
            initAnswered();
            settle(); // the device report that follows the init
        }

        /** An event, then a foreground stretch ends: the event upload the server decodes. */
        protected JSONObject upload() throws Exception {
            aiolos.onCreate();
            aiolos.onStart("Main");
            aiolos.onResume();
            aiolos.recordEvent("e1");
            aiolos.onPause();
            aiolos.onStop("Main");
            await("report", () -> !server.reports.isEmpty());
            return server.reports.get(0);
        }

        protected JSONObject lastHeader() {
            return server.headers.get(server.headers.size() - 1);
        }

        protected static void idle(int seconds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        }
    }
}
