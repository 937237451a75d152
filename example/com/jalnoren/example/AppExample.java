/*
 * Runs the app once under Robolectric and prints what it sees along the way. The class setup
 * builds the collect server and the ActionData server on top of it, and the teardown stops it.
 * Both are static, so the test method can read their lists after the screens have closed. The main
 * looper's clock only moves when the test calls idleFor, so each wait advances it by hand in
 * steps. describe walks each screen's view tree, and print sends every line to standard output.
 */
package com.jalnoren.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.util.SecretKeys;
import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.bean.AdConfigItemBean;
import com.jalnoren.listeners.BBAdListener;
import com.jalnoren.plugin.startupview.ui.BaseStartupActivity;
import com.jalnoren.plugins.pao.BannerManagerPao;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.debug.base.DebugSystemManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import stubserver.ActionDataServer;
import stubserver.CollectServer;

/**
 * The example: the host's part of a run under Robolectric. It starts the stand-in collect server,
 * points the app's server setting (aiolos.server) at it, lets Robolectric create App, launches the
 * startup screen until it closes, opens a screen with a banner and the floating debug console,
 * pauses and exits, and prints what the screens showed and what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /**
     * Shared by the class setup, the test and the teardown. Its reports and switchRequests lists
     * are read once the screens have closed, to show and check what was sent.
     */
    private static CollectServer server;
    /**
     * Built on server with the /ActionData/ path. Its requests list must not be empty when run
     * ends, or the test fails.
     */
    private static ActionDataServer actionData;

    /** A screen of the app: the banner plugin's banner, and the floating debug console over it. */
    public static class BannerActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // A single ad setting with the advertiser type and two ad ids. initAd receives it as a
            // one-item list before createBannerView is called.
            AdConfigItemBean config = new AdConfigItemBean();
            config.setAdvertiserType("8");
            config.setAdAppId("ca-app-pub-1~1");
            config.setAdUnitId("ca-app-pub-1/2");
            BannerManagerPao.INSTANCE.initAd(Collections.singletonList(config));
            // Each callback only prints, so the console shows the banner's request, load, show,
            // click, close and failure in the order they happen. The click and close lines leave
            // out msg, and the shown line drops adFormat.
            View banner = BannerManagerPao.INSTANCE.createBannerView(new BBAdListener() {
                public void onAdRequest(String name, String msg) { print("  banner: request " + name + " " + msg); }
                public void onAdLoaded(String name, String msg) { print("  banner: loaded " + name + " " + msg); }
                public void onAdExplore(String name, String msg, String adFormat) { print("  banner: shown " + name + " " + msg); }
                public void onAdClicked(String name, String msg) { print("  banner: clicked " + name); }
                public void onAdClose(String name, String msg) { print("  banner: closed " + name); }
                public void onAdFailedToLoad(String name, String unitId, String msg) { print("  banner: failed " + name + " " + msg); }
            });
            // createBannerView can return null. The screen then holds only the empty FrameLayout
            // and the debug console.
            if (banner != null) {
                root.addView(banner);
            }
            setContentView(root);
            DebugSystemManager.INSTANCE.getDebugSystemControl().addDebugLayout(this);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Both servers take the same key from SecretKeys.decodeKey. ActionDataServer is handed
        // server and a path prefix rather than a port of its own.
        server = new CollectServer(SecretKeys.decodeKey());
        actionData = new ActionDataServer(server, "/ActionData/", SecretKeys.decodeKey());
        // server.url("") is the base URL. Setting the property in class setup, before the test
        // method runs, means the app's server setting points here while the screens run.
        System.setProperty("aiolos.server", server.url(""));
        print("stand-in collect server at " + server.url(""));
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the tests, also when run throws, so the server is stopped either way.
        server.stop();
    }

    @Test
    public void run() throws Exception {
        // Printed before any screen opens, so it shows the module list, whether Aiolos.startup has
        // set its started flag, and the debug console's mode as the app came up.
        print("App started: modules " + Arrays.toString(ModuleManager.listModules()) + ", Aiolos started "
                + Aiolos.getInstance().isStarted() + ", debug system isDebug "
                + DebugSystemManager.INSTANCE.getDebugSystemControl().isDebug());

        // setup() takes the activity through create, start and resume and makes it visible before
        // its view tree is printed.
        ActivityController<BaseStartupActivity> startup = Robolectric.buildActivity(BaseStartupActivity.class).setup();
        print("Startup screen shows:");
        describe(startup.get().getWindow().getDecorView(), "  ");
        // Polls in 100 ms steps of looper time, up to 20000 ms, until the startup screen finishes
        // itself. For example, if it is finishing after the 31st step, waited is 3100 and the loop
        // stops.
        int waited = 0;
        while (!startup.get().isFinishing() && waited < 20000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waited += 100;
        }
        print("Startup screen " + (startup.get().isFinishing() ? "closed itself after " + waited + " ms" : "still open"));
        // The startup screen is paused, stopped and destroyed even when it is still open, so its
        // lifecycle ends before the banner screen starts.
        startup.pause().stop().destroy();

        ActivityController<BannerActivity> screen = Robolectric.buildActivity(BannerActivity.class).setup();
        // Two seconds of looper time let work posted by the banner run before the tree is printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print("Banner screen shows:");
        describe(screen.get().getWindow().getDecorView(), "  ");
        // Recorded before the exit, so it can appear in the event report printed below.
        AiolosAnalytics.get().recordEvent("example_screen", "banner");

        print("Pause and exit");
        // The report count before the exit. The wait below and the final check compare against it
        // to see whether the exit added a report.
        int reports = server.reports.size();
        screen.pause().stop().destroy();
        // Stops as soon as a new report arrives, or after 100 rounds. Each round advances looper
        // time by 100 ms and also sleeps 100 ms of real time, so each clock moves by at most about
        // 10 s.
        for (int i = 0; i < 100 && server.reports.size() == reports; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        print("Server received " + server.switchRequests.size() + " switch request(s), " + server.reports.size()
                + " event report(s):");
        for (JSONObject report : server.reports) {
            print(report.toString(2));
        }
        print("Device reports (ActionData requests):");
        for (JSONObject request : actionData.requests) {
            print(request.toString(2));
        }
        // Throws when the exit added no report or when no device report arrived at all. All the
        // printouts above still appear first.
        if (server.reports.size() == reports || actionData.requests.isEmpty()) {
            throw new AssertionError("the exit's event report or the device report did not reach the stand-in server");
        }
    }

    /**
     * Prints one line per visible view, indented two more spaces per level. A view that is not
     * VISIBLE is skipped together with all of its children.
     */
    private static void describe(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        // An id with a resource entry prints its entry name. An id without one, such as one
        // generated at run time, throws NotFoundException and prints as its number.
        if (view.getId() != View.NO_ID) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                line += " #" + view.getId();
            }
        }
        // The TextView test also covers subclasses such as Button. Empty text adds nothing to the
        // line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        print(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
