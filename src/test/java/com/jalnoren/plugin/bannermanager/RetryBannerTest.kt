/*
 * Drives a banner that never fills an ad through its polling, retry and pause paths on a virtual
 * clock, and checks when it asks the ad manager to remove it. setUp routes RxJava's computation
 * scheduler to a TestScheduler and IO work to the calling thread. It then registers a fake ad
 * manager whose removeBanner records activity names, and builds the banner. advance moves the
 * clock and then calls idle(), so each assertion sees only the timers that fell due.
 */
package com.jalnoren.plugin.bannermanager

import android.view.ViewGroup
import com.jalnoren.app.App
import com.jalnoren.base.BaseBaseBanner
import com.jalnoren.plugin.bannermanager.BannerTestSupport.RecordingListener
import com.jalnoren.plugin.bannermanager.BannerTestSupport.config
import com.jalnoren.plugin.bannermanager.BannerTestSupport.idle
import com.jalnoren.plugin.bannermanager.BannerTestSupport.state
import com.jalnoren.plugin.bannermanager.view.InternationalBanner
import com.jalnoren.plugins.interfaces.IAdManager
import com.jalnoren.plugins.pao.BannerManagerPao
import com.jalnoren.utils.PluginUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RetryBannerTest {

    /**
     * Virtual time for every computation-scheduler timer; it moves only when advance is called.
     */
    private val clock = TestScheduler()
    private val removed = mutableListOf<String>()
    private lateinit var banner: InternationalBanner

    @Before
    fun setUp() {
        BannerTestSupport.start()
        // Hooked before initAd and createBannerView, so any timer they start runs on the virtual
        // clock rather than in real time.
        RxJavaHooks.setOnComputationScheduler { clock }
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        PluginUtil.registerPlugin("AdManager", object : IAdManager {
            override fun removeBanner(activityName: String) { removed.add(activityName) }
            override fun preloadOpenScreen() {}
            override fun isThirdAdStartupOpen() = false
            override fun isOpenScreenReady() = false
            override fun showOpenScreen(container: ViewGroup, onClose: () -> Unit, onFail: () -> Unit) {}
        })
        // No config fills, so the banner starts without an ad and polls.
        BannerManagerPao.initAd(listOf(config("bad")))
        idle()
        banner = BannerManagerPao.createBannerView(RecordingListener()) as InternationalBanner
        idle()
        // This is the name removeBanner receives, so the assertions expect it in removed.
        banner.setActivityName("GameActivity")
    }

    @After
    fun tearDown() {
        // Restores RxJava's schedulers so the virtual clock does not reach later tests.
        RxJavaHooks.reset()
        BannerTestSupport.stop()
    }

    private fun advance(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        idle()
    }

    @Test
    fun bannerWithoutAdPollsAndIsRemovedAfterItsFailure() {
        assertEquals(BaseBaseBanner.BANNER_STATE_WORKING, state(banner))
        // The failure falls due at 30 s: after 29 s nothing is removed, and one more second
        // removes the banner.
        advance(29)
        assertEquals(listOf<String>(), removed)
        advance(1)
        assertEquals(listOf("GameActivity"), removed)
    }

    @Test
    fun reloadWhenErrorRetriesTwiceBeforeRemoving() {
        banner.setReloadWhenError(true)
        // With reload on, the failure at 30 s starts retries 6 s apart. At 36 s the banner is
        // still kept, and only at 42 s, after the second retry, is it removed.
        advance(30)
        advance(6)
        assertEquals(listOf<String>(), removed)
        advance(6)
        assertEquals(listOf("GameActivity"), removed)
    }

    @Test
    fun pausedBannerDoesNotPollAndRepeatSetsTheInterval() {
        // While paused, 60 s pass with no removal. After onResume, the removal comes once the 10 s
        // interval set here has elapsed.
        banner.setRepeat(true, 10)
        banner.onPause()
        assertEquals(BaseBaseBanner.BANNER_STATE_PAUSE, state(banner))
        advance(60)
        assertEquals(listOf<String>(), removed)
        banner.onResume()
        advance(10)
        assertEquals(listOf("GameActivity"), removed)
    }
}
