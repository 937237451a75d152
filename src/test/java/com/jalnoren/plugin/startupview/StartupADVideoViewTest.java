/*
 * Checks the startup video view against Robolectric's media player: playback waits for the
 * surface, and each player event reaches the view's callback. The callback set in the instance
 * initializer appends one name per event to calls. JUnit builds a new instance per test, so each
 * test starts with an empty list and a fresh view. createSurface fakes the surface's arrival by
 * calling surfaceCreated on every callback the view registered on its holder, and video registers
 * a 3000 ms clip for a path so that playFile can play it.
 */
package com.jalnoren.plugin.startupview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.jalnoren.plugin.startupview.listen.VideoViewImpl;
import com.jalnoren.plugin.startupview.widget.StartupADVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StartupADVideoViewTest {

    private final List<String> calls = new ArrayList<>();
    private final StartupADVideoView view =
            new StartupADVideoView(Robolectric.buildActivity(Activity.class).setup().get());

    {
        view.setCallback(new VideoViewImpl.Callback() {
            @Override public void onStart() { calls.add("start"); }
            @Override public void onRenderStart() { calls.add("render"); }
            @Override public void onComplete() { calls.add("complete"); }
            @Override public void onError(MediaPlayer mp, int what, int extra) { calls.add("error " + what); }
            @Override public void onPause() { calls.add("pause"); }
        });
    }

    private void createSurface() {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** The callbacks in order, each once (Robolectric's player sends an info event twice). */
    private List<String> seen() {
        return calls.stream().distinct().collect(Collectors.toList());
    }

    private static ShadowMediaPlayer.MediaInfo video(String path) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        return info;
    }

    @Test
    public void playsAFileOnceTheSurfaceExistsAndReportsItsEvents() {
        video("/sdcard/startup.mp4").scheduleInfoAtOffset(100, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        view.playFile("/sdcard/startup.mp4");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // There is no surface yet, so 5 s pass without the player starting or reporting anything.
        assertEquals(List.of(), calls);

        createSurface();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("start", "render"), seen());
        view.pause();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        view.start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The clip is 3000 ms: about 1 s played before the pause plus 3 s after start() exceed it,
        // so completion follows. seen() merges repeats, so whether start() reports onStart a
        // second time is not checked here.
        assertEquals(List.of("start", "render", "pause", "complete"), seen());
    }

    @Test
    public void aPlayerErrorIsReportedInsteadOfCompletion() {
        video("/sdcard/broken.mp4").scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        createSurface();
        view.playFile("/sdcard/broken.mp4");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // With the surface ready first, the error at 1000 ms is the only entry recorded; no start,
        // render or completion appears.
        assertEquals(List.of("error " + MediaPlayer.MEDIA_ERROR_SERVER_DIED), calls);
    }

    @Test
    public void aReleasedPlayerIsNotQueried() {
        video("/sdcard/startup.mp4");
        createSurface();
        view.playFile("/sdcard/startup.mp4");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.release();
        // After release the view reports not playing, with a duration of 0 and a position of 0.
        assertEquals(List.of(false, 0, 0), List.of(view.isPlaying(), view.getDuration(), view.getCurrentPosition()));
    }

    @Test
    public void aMissingAssetIsReportedAsAnUnknownError() {
        createSurface();
        view.playAsset("startup_missing.mp4");
        // No looper is idled, so the missing asset is reported with MEDIA_ERROR_UNKNOWN during
        // playAsset itself.
        assertEquals(List.of("error " + MediaPlayer.MEDIA_ERROR_UNKNOWN), calls);
    }
}
