/*
 * Robolectric tests of the LogUtil facade in this package, which forwards to the log module held
 * by ModuleManager and ends in logcat, read back through ShadowLog. They cover plain and formatted
 * calls, the tag lists that tagged loggers build, the debug and showLog switches, and
 * interceptors. An interceptor sees a call before it prints and can consume it. start() makes sure
 * the log module exists and clears captured logs. stop() removes added interceptors and restores
 * the switches, because this state persists from one test to the next.
 */
package com.ralbetec.jalnoren.base.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.ralbetec.android.base.module.ILog;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.base.baseproxy.BaseModuleManager;
import com.ralbetec.jalnoren.base.constants.ModuleName;
import com.ralbetec.jalnoren.base.impl.LogInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogUtilTest {

    /**
     * Records every tag it is shown, prefixing json and xml calls, and returns consume. consume
     * decides whether the call still reaches logcat. The tags given to the constructor limit which
     * calls it sees; with none it sees all of them.
     */
    static class Recorder extends LogInterceptor {
        final List<String> seen = new ArrayList<>();
        final boolean consume;

        Recorder(boolean consume, String... tags) {
            super(tags);
            this.consume = consume;
        }

        @Override
        public boolean log(boolean printBorder, int type, String tag, List<String> subTags, Object... objects) {
            seen.add(tag);
            return consume;
        }

        @Override
        public boolean json(int type, String tag, List<String> subTags, Object json) {
            seen.add("json " + tag);
            return consume;
        }

        @Override
        public boolean xml(int type, String tag, List<String> subTags, String xml) {
            seen.add("xml " + tag);
            return consume;
        }
    }

    /**
     * Interceptors added by the current test, kept so stop() can remove them.
     */
    private final List<LogInterceptor> added = new ArrayList<>();

    @Before
    public void start() {
        // Echoes captured log entries to standard output while the tests run.
        ShadowLog.stream = System.out;
        ModuleManager.init(RuntimeEnvironment.getApplication(), true);
        // The fully qualified LogUtil is the log module's own init, not the facade in this
        // package. It runs only when no earlier test has left the module registered.
        if (!ModuleManager.contain(ModuleName.MODULE_LOG)) {
            com.ralbetec.jalnoren.log.LogUtil.init();
        }
        // Drops entries from setup and earlier tests, so only() counts this test's logs alone.
        ShadowLog.clear();
    }

    @After
    public void stop() {
        for (LogInterceptor interceptor : added) {
            LogUtil.removeInterceptor(interceptor);
        }
        // Interceptors are closed and output is shown by default. Resetting both keeps one test's
        // switches out of the next.
        LogUtil.openInterceptor(false);
        LogUtil.showLog(true);
        ModuleManager.setDebug(true);
    }

    /**
     * Asserts exactly one entry for the tag, at the given level, and returns its message.
     */
    private static String only(String tag, int level) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        assertEquals(tag, 1, logs.size());
        assertEquals(tag, level, logs.get(0).type);
        return logs.get(0).msg;
    }

    private Recorder add(Recorder recorder) {
        added.add(recorder);
        LogUtil.addInterceptor(recorder);
        return recorder;
    }

    @Test
    public void facadeReachesLogcatThroughLogModule() {
        // The level methods take a tag and then a message; e with a message alone logs under the
        // tag LogUtil.
        LogUtil.d("Plain", "hello");
        LogUtil.e("boom");
        // Extra arguments print one per line as args[i] = value, joined by newlines.
        LogUtil.w("Args", "a", 1);
        // A map and a JSON string are both reformatted with two-space indents, and the XML below
        // is indented the same way.
        LogUtil.json("Json", Collections.singletonMap("k", 1));
        LogUtil.json("JsonText", "{\"a\":[1,2]}");
        LogUtil.xml("Xml", "<a><b>1</b></a>");
        // printBorder boxes the message: a ┌ line first, │ before each text line, and a └ line
        // last.
        LogUtil.printBorder().i("Border", "boxed");
        // The base log module, fetched as ILog, prints through the same logcat path as the facade.
        ModuleManager.getModule(BaseModuleManager.MODULE_BASE_LOG, ILog.class).d("Base", "from base");

        assertEquals("hello", only("Plain", Log.DEBUG));
        assertEquals("boom", only("LogUtil", Log.ERROR));
        assertEquals("args[0] = a\nargs[1] = 1", only("Args", Log.WARN));
        assertEquals("{\n  \"k\": 1\n}", only("Json", Log.DEBUG));
        assertEquals("{\n  \"a\": [\n    1,\n    2\n  ]\n}", only("JsonText", Log.DEBUG));
        assertEquals("<a>\n  <b>1</b>\n</a>", only("Xml", Log.DEBUG));
        String boxed = only("Border", Log.INFO);
        assertTrue(boxed, boxed.startsWith("┌") && boxed.contains("\n│ boxed\n└"));
        assertEquals("from base", only("Base", Log.DEBUG));
    }

    @Test
    public void taggedLogsUseTheTagsMultiTagLogBuilds() {
        // A tagged logger joins its tags and the call's tag into one list, printed in list form as
        // the logcat tag: ad() with the tag t gives [AD, t].
        LogUtil.ad().log("t", "m");
        // Sub-loggers add their own tag after the parent's, and a level can be passed first to
        // override the default debug level.
        LogUtil.ad_Splash().log(Log.INFO, "t", "m");
        LogUtil.data().json("t", "[1]");
        LogUtil.aiolos().printBorder().log("t", "m");
        LogUtil.umeng().xml("t", "<u/>");
        // Without a call tag only the logger's own tags remain, giving [GAME].
        LogUtil.game().log("m");
        // addTags builds a logger from any tags given; the error level here is kept in the output.
        LogUtil.addTags("X", "Y").log(Log.ERROR, "t", "m");

        assertEquals("m", only("[AD, t]", Log.DEBUG));
        assertEquals("m", only("[AD, AD_SPLASH, t]", Log.INFO));
        only("[DATA, t]", Log.DEBUG);
        assertTrue(only("[ANALYSIS, ANALYSIS_AIOLOS, t]", Log.DEBUG).contains("│ m"));
        only("[ANALYSIS, ANALYSIS_UMENG, t]", Log.DEBUG);
        only("[GAME]", Log.DEBUG);
        only("[X, Y, t]", Log.ERROR);
    }

    @Test
    public void nothingPrintsWhenDebugOffOrShowLogFalse() {
        // With debug off, neither the facade nor a tagged logger prints anything.
        ModuleManager.setDebug(false);
        LogUtil.d("Off", "debug off");
        LogUtil.ad().log("Off", "debug off");
        ModuleManager.setDebug(true);
        // showLog(false) hides output even with debug on; only the call made after showLog(true)
        // reaches logcat.
        LogUtil.showLog(false);
        LogUtil.i("Off", "hidden");
        LogUtil.showLog(true);
        LogUtil.i("Off", "shown");

        assertEquals("shown", only("Off", Log.INFO));
        assertEquals(0, ShadowLog.getLogsForTag("[AD, Off]").size());
    }

    @Test
    public void interceptorsFilterByTagAndConsume() {
        // Three interceptors: one limited to AD, one with no limit, and one limited to GAME that
        // consumes whatever it sees.
        Recorder adOnly = add(new Recorder(false, "AD"));
        Recorder every = add(new Recorder(false));
        Recorder gameEater = add(new Recorder(true, "GAME"));
        // Before openInterceptor(true) no interceptor is called, but the log still prints.
        LogUtil.ad().log("a", "1");
        assertTrue("closed interceptors see nothing", every.seen.isEmpty());

        LogUtil.openInterceptor(true);
        LogUtil.ad().log("a", "2");
        LogUtil.game().json("g", "{}");
        // A plain call passes its own tag, plain, and only the unlimited interceptor sees it.
        LogUtil.d("plain", "3");
        LogUtil.ad().xml("x", "<x/>");
        // Once removed, the unlimited interceptor misses the last GAME call.
        LogUtil.removeInterceptor(every);
        LogUtil.game().log("g2", "4");

        assertEquals(List.of("[AD, a]", "xml [AD, x]"), adOnly.seen);
        assertEquals(List.of("[AD, a]", "json [GAME, g]", "plain", "xml [AD, x]"), every.seen);
        assertEquals(List.of("json [GAME, g]", "[GAME, g2]"), gameEater.seen);
        // [AD, a] prints twice: once before interceptors opened and once after, since no
        // interceptor that sees AD consumes.
        assertEquals(2, ShadowLog.getLogsForTag("[AD, a]").size());
        // gameEater consumed both GAME calls, so neither reached logcat.
        assertEquals(0, ShadowLog.getLogsForTag("[GAME, g]").size());
        assertEquals(0, ShadowLog.getLogsForTag("[GAME, g2]").size());
        only("plain", Log.DEBUG);
        only("[AD, x]", Log.DEBUG);
    }
}
