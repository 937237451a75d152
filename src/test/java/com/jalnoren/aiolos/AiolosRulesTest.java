package com.jalnoren.aiolos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnoren.aiolos.logic.EventLogic;
import com.jalnoren.aiolos.network.HeaderBuilder;
import com.jalnoren.aiolos.util.FileIo;
import com.jalnoren.aiolos.util.ForegroundTracker;
import com.ralbetec.jalnoren.network.persistentcookiejar.PersistentCookieJar;
import com.ralbetec.jalnoren.network.persistentcookiejar.cache.SetCookieCache;
import com.ralbetec.jalnoren.network.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import stubserver.CollectServer;

/** The rules the jobs rest on: the header, cookies, the operation days and the event cache limit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AiolosRulesTest {

    @Test
    public void encryptedHeaderIsOneAsciiLineTheServerReads() throws Exception {
        CollectServer server = AiolosTestSupport.startWithServer();
        try {
            String header = HeaderBuilder.buildHeader(RuntimeEnvironment.getApplication());
            // The pattern allows no space or line break, so the whole header must be one unwrapped
            // line of the Base64 alphabet.
            assertTrue(header.matches("[A-Za-z0-9+/=]+"));
            JSONObject decoded = server.decodeHeader(header);
            assertEquals("test-app-key", decoded.getString("appKey"));
            assertEquals(AiolosConfig.openId, decoded.getString("openID"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void operationDaysStartAtZero() throws Exception {
        AiolosTestSupport.freshSdk();
        assertEquals("0", ForegroundTracker.getOperationDaysString(RuntimeEnvironment.getApplication()));
        // -1 makes the getter work the count out again instead of reusing it, and that second
        // working-out must give 1, not 0.
        ForegroundTracker.operationDays = -1;
        assertEquals("1", ForegroundTracker.getOperationDaysString(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void fileTextReadsBackWholeAcrossItsReadChunks() throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "text");
        String text = "数据".repeat(400); // three bytes a character: 1024 splits one
        // 400 characters of three bytes each make 1200 bytes, so the 1024th byte is the first byte
        // of the 342nd character; readText must join the chunks before decoding it.
        FileIo.writeText(file, text, false);
        assertEquals(text, FileIo.readText(file));
    }

    @Test
    public void eventCacheIsWipedAtItsSizeLimit() throws Exception {
        CollectServer server = AiolosTestSupport.startWithServer();
        AiolosConfigBuild config = AiolosConfig.getConfig();
        Aiolos.getInstance().recordEvent("e");
        assertEquals(1, EventLogic.getInstance().readPendingData().size());
        // With a limit of 0 the one pending event is already over it, and the read answers null.
        config.setClearEventDataSize(0);
        assertNull(EventLogic.getInstance().readPendingData());
        // Under a limit of 5 the read returns a list again, and it is empty, so the event was
        // wiped rather than kept.
        config.setClearEventDataSize(5);
        assertTrue(EventLogic.getInstance().readPendingData().isEmpty());
        server.stop();
    }

    @Test
    public void cookieJarKeepsPersistentCookiesAndDropsExpiredOnes() {
        Application app = RuntimeEnvironment.getApplication();
        HttpUrl url = HttpUrl.get("http://127.0.0.1/event");
        PersistentCookieJar jar = new PersistentCookieJar(app, new SetCookieCache(), new SharedPrefsCookiePersistor(app));
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "a=1; Max-Age=3600"), Cookie.parse(url, "s=2"),
                Cookie.parse(url, "old=3; Expires=Thu, 01 Jan 1970 00:00:01 GMT")));
        // The Max-Age cookie and the session cookie s load, and the one that expired in 1970 is
        // dropped at save time.
        assertEquals(2, jar.loadForRequest(url).size());

        // A second jar over the same shared preferences sees only what was persisted, so the
        // session cookie is gone.
        List<Cookie> reloaded = new PersistentCookieJar(app, new SetCookieCache(), new SharedPrefsCookiePersistor(app)).loadForRequest(url);
        assertEquals(1, reloaded.size());
        assertEquals("a", reloaded.get(0).name());
        assertFalse(reloaded.get(0).matches(HttpUrl.get("http://example.org/")));
    }
}
