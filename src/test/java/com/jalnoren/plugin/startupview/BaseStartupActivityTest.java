/*
 * Runs the startup activity under Robolectric in each of its display modes. It checks what the
 * activity shows, the page-show value it stores, the last Umeng event and when it finishes. A fake
 * ad manager plugin, registered in setUp and unloaded in tearDown, supplies the third-party switch
 * and readiness. It also captures the container and callbacks passed to showOpenScreen, so tests
 * can end or fail the third-party ad themselves. Own material is faked by writing files under
 * plugin_startup before open() builds the activity, and audio length or errors come from
 * ShadowMediaPlayer media info registered for the audio path.
 */
package com.jalnoren.plugin.startupview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.plugin.startupview.managers.DataHandler;
import com.jalnoren.plugin.startupview.ui.BaseStartupActivity;
import com.jalnoren.plugins.interfaces.IAdManager;
import com.jalnoren.utils.PluginTestUtilKt;
import com.jalnoren.utils.PluginUtil;
import com.jalnoren.utils.SpUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class BaseStartupActivityTest {

    /** The ad manager plugin as the app would load it. */
    static class FakeAdManager implements IAdManager {
        /**
         * open is the third-party startup switch and ready says whether that ad can be shown now;
         * preloads counts preloadOpenScreen calls.
         */
        boolean open;
        boolean ready;
        int preloads;
        ViewGroup container;
        Function0<Unit> onClose;
        Function0<Unit> onFail;

        @Override public void removeBanner(String activityName) {}
        @Override public void preloadOpenScreen() { preloads++; }
        @Override public boolean isThirdAdStartupOpen() { return open; }
        @Override public boolean isOpenScreenReady() { return ready; }
        /**
         * Keeps the container and both callbacks instead of showing anything, so a test can check
         * where the container was attached and invoke onClose or onFail itself.
         */
        @Override public void showOpenScreen(ViewGroup container, Function0<Unit> onClose, Function0<Unit> onFail) {
            this.container = container;
            this.onClose = onClose;
            this.onFail = onFail;
        }
    }

    private final FakeAdManager adManager = new FakeAdManager();
    private ActivityController<BaseStartupActivity> controller;

    @Before
    public void setUp() {
        PluginUtil.INSTANCE.registerPlugin("AdManager", adManager);
        // Each test starts on the empty channel; the LY tests switch it before opening the
        // activity.
        App.get().setChannel("");
    }

    @After
    public void tearDown() {
        PluginTestUtilKt.unloadPlugins("AdManager");
    }

    private BaseStartupActivity open() {
        // setup() takes the activity through create, start and resume, so any material files must
        // exist before this call.
        controller = Robolectric.buildActivity(BaseStartupActivity.class).setup();
        return controller.get();
    }

    private <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    private static File file(String name) throws Exception {
        // Writes a 4 x 4 PNG at plugin_startup/name, creating the folder first. The audio files
        // get the same bytes, since ShadowMediaPlayer plays what addMediaInfo registered for the
        // path, not the file's content.
        File file = new File(App.get().getFilesDir(), "plugin_startup/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String lastUmengEvent() {
        List<MobclickAgent.Event> events = MobclickAgent.getSentEvents();
        // Id of the most recent Umeng event; if none was sent, get(-1) throws.
        return events.get(events.size() - 1).eventId;
    }

    private static String pageShow() {
        // In these tests "1" follows the logo, "2" own material, "3" the fallback without material
        // and "4" the third-party ad; "" means nothing was stored yet.
        return SpUtil.INSTANCE.getString(DataHandler.SP_PAGE_SHOW + "2", "");
    }

    @Test
    public void withoutMaterialShowsLogoAndCopyrightAndTheTimerCloses() {
        BaseStartupActivity activity = open();
        ImageView logo = view(R.id.logoIv);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(R.drawable.plugin_startupre_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals("Copyright © Jalnoren. All rights reserved.", ((TextView) view(R.id.copyRightTv)).getText().toString());
        assertEquals(View.GONE, view(R.id.adTipIv).getVisibility());
        assertEquals("3", pageShow());
        assertEquals("startup_fallback_ad_show", lastUmengEvent());

        // The close timer runs about 3 s and stops while paused. 2 s before the pause plus 0.9 s
        // after resume is not enough; the next 0.2 s, 3.1 s in all, finishes the activity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        controller.pause();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        controller.resume();
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void ownMaterialShowsBackgroundTipAndChannelLogoAndItsAudioCloses() throws Exception {
        file("material.png");
        file("channel_logo_center.png");
        file("channel_logo_left.png");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file("material.mp3").getPath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        BaseStartupActivity activity = open();
        // In landscape the 1920 x 900 ad band spans the screen's width
        assertEquals(1280, view(R.id.adParentRl).getWidth());
        // The band keeps its 1920:900 ratio, so at mdpi its height is 900 * 1280 / 1920 = 600.
        assertEquals(600, view(R.id.adParentRl).getHeight());
        assertEquals(View.VISIBLE, view(R.id.bgIv).getVisibility());
        assertEquals(R.drawable.plugin_startupre_ad_tip,
                shadowOf(((ImageView) view(R.id.adTipIv)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view(R.id.channelLogoIv).getVisibility());
        assertEquals("2", pageShow());
        assertEquals("startup_ad_show", lastUmengEvent());

        // no close timer: the audio (5 s) decides, and pausing holds it
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        controller.pause();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        controller.resume();
        // 4 s before the pause and 2 s after it make 6 s of play, past the 5 s audio, so the
        // activity finishes; the 5 s while paused count for nothing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ownMaterialWhoseAudioFailsStillCloses() throws Exception {
        file("material.png");
        ShadowMediaPlayer.MediaInfo audio = new ShadowMediaPlayer.MediaInfo(5000, 0);
        // The player fails 500 ms in, yet the activity still finishes within the 10 s idled below.
        audio.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file("material.mp3").getPath()), audio);
        BaseStartupActivity activity = open();
        assertEquals("2", pageShow());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void materialWithoutItsAudioCountsAsNone() throws Exception {
        file("material.png");
        open();
        // A background image without its audio falls back to "3", the same as no material.
        assertEquals("3", pageShow());
    }

    @Test
    public void lyBuildShowsTheReadyThirdPartyAdUntilItCloses() throws Exception {
        file("material.png");
        App.get().setChannel("LY");
        adManager.open = true;
        adManager.ready = true;
        BaseStartupActivity activity = open();
        ViewGroup adParent = view(R.id.adParentRl);
        // The third-party container, attached to adParentRl, is the fourth child; the fail test
        // sees the count drop back to 3.
        assertEquals(4, adParent.getChildCount());
        assertSame(adParent, adManager.container.getParent());
        assertEquals(R.drawable.plugin_startupre_logo_ly,
                shadowOf(((ImageView) view(R.id.logoIv)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, view(R.id.bgIv).getVisibility());
        assertEquals("4", pageShow());
        // No timer closes a third-party ad: 10 s pass, and only onClose finishes the activity.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        adManager.onClose.invoke();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thirdPartyAdThatCannotShowGivesWayToTheLogoAndTimer() {
        App.get().setChannel("LY");
        adManager.open = true;
        adManager.ready = true;
        BaseStartupActivity activity = open();
        adManager.ready = false;
        adManager.onFail.invoke();
        ShadowLooper.idleMainLooper();
        ViewGroup adParent = view(R.id.adParentRl);
        // After onFail and the queued work run, the container is gone (3 children), the logo mode
        // stores "1" and its 3 s timer finishes the activity.
        assertEquals(3, adParent.getChildCount());
        assertEquals("1", pageShow());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchOnButAdNotReadyPreloadsThenShowsTheLogo() {
        adManager.open = true;
        open();
        // With the switch on but the ad not ready, the activity preloads once and stores no
        // page-show yet; by 1.5 s it has moved on to the logo.
        assertEquals(1, adManager.preloads);
        assertEquals("", pageShow());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("1", pageShow());
        assertEquals("startup_logo_show", lastUmengEvent());
    }
}
