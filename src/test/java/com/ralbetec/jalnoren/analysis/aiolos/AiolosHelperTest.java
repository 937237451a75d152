/*
 * Checks that AiolosHelper starts the Aiolos core only when a configuration is committed, and that
 * it then records events only in the main process. Each test resets the SDK with freshSdk and
 * points it at a local CollectServer, which is stopped in finally. The first test also clears
 * AiolosHelper's static hasInit so that init() runs again. It sets the package and process names
 * equal so that the process counts as main.
 */
package com.ralbetec.jalnoren.analysis.aiolos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.AiolosConfig;
import com.jalnoren.aiolos.AiolosTestSupport;
import com.jalnoren.aiolos.util.FileUtil;
import com.jalnoren.aiolos.util.SecretKeys;
import com.ralbetec.jalnoren.analysis.interfaces.IAiolosAnalysis;
import com.ralbetec.jalnoren.base.BBHelper;
import com.ralbetec.jalnoren.base.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import stubserver.CollectServer;

/** Job 1: the app configures and commits; calls before that, or outside the main process, are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AiolosHelperTest {

    @Test
    public void commitStartsTheCoreAndOnlyTheMainProcessRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiolosTestSupport.freshSdk();
        Field hasInit = AiolosHelper.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        // hasInit is static and an earlier test may have left it true; clearing it lets init()
        // build a new configuration.
        hasInit.set(null, false);
        CollectServer server = new CollectServer(SecretKeys.decodeKey());
        AiolosTestSupport.pointAt(server);
        BBHelper.setPackageName(app.getPackageName());
        BBHelper.setProcessName(app.getPackageName());
        try {
            AiolosCustomConfig config = AiolosHelper.init().setAppKey("k1").setChannel("A01").setPlatform("p")
                    .setProjectId("pr").setProductId("pd").setAccountId(7).setEnableToInit(false);
            IAiolosAnalysis analysis = ModuleManager.getModule("aiolosAnalysis", IAiolosAnalysis.class);
            // Recorded before commit, while the core is not started, so it must not reach the
            // cache.
            analysis.recordEvent("before");
            assertFalse(Aiolos.getInstance().isStarted());

            config.commit();
            assertTrue(Aiolos.getInstance().isStarted());
            assertEquals("k1", AiolosConfig.appKey);
            assertEquals("A01", AiolosConfig.chCode);
            assertEquals("pr", AiolosConfig.projectId);
            assertEquals(7, AiolosConfig.accountId);
            assertFalse(AiolosConfig.getConfig().isEnableToInit());
            analysis.recordEvent("after");
            // A process name with a suffix is not the main process, so "remote" is dropped.
            BBHelper.setProcessName(app.getPackageName() + ":push");
            analysis.recordEvent("remote");

            // The event cache file shows what was recorded: "after" is there, and neither "before"
            // nor "remote" is.
            String cache = FileUtil.readLines(FileUtil.getOrCreateFile(app, "event.cache")).toString();
            assertTrue(cache.contains("\"after\""));
            assertFalse(cache.contains("\"before\""));
            assertFalse(cache.contains("\"remote\""));
        } finally {
            // Restores the main-process name so later tests do not run as another process.
            BBHelper.setProcessName(app.getPackageName());
            server.stop();
        }
    }

    @Test
    public void aConfigCommittedWithoutInitStartsWithItsOwnSettings() throws Exception {
        AiolosTestSupport.freshSdk();
        CollectServer server = new CollectServer(SecretKeys.decodeKey());
        AiolosTestSupport.pointAt(server);
        try {
            // Committing without AiolosHelper.init() still applies this config's own app key and
            // channel.
            new AiolosCustomConfig().setAppKey("own").setChannel("B02").commit();
            assertEquals("own", AiolosConfig.appKey);
            assertEquals("B02", AiolosConfig.chCode);
        } finally {
            server.stop();
        }
    }
}
