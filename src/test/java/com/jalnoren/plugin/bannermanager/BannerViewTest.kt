/*
 * Checks the banner view that BannerManagerPao.createBannerView returns once an AdMob config has
 * loaded. That view is an InternationalBanner holding either an AdView or a unified native banner.
 * The tests also check the BBAdListener calls recorded by RecordingListener and the exposure
 * events in BannerTestSupport.events. Each test attaches a FrameLayout page to a started Activity,
 * so banners can be attached and detached, and that drives exposure, close and state changes.
 */
package com.jalnoren.plugin.bannermanager

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.jalnoren.app.App
import com.jalnoren.base.BaseBaseBanner
import com.jalnoren.plugin.bannermanager.BannerTestSupport.RecordingListener
import com.jalnoren.plugin.bannermanager.BannerTestSupport.config
import com.jalnoren.plugin.bannermanager.BannerTestSupport.events
import com.jalnoren.plugin.bannermanager.BannerTestSupport.idle
import com.jalnoren.plugin.bannermanager.BannerTestSupport.state
import com.jalnoren.plugin.bannermanager.advertiser.view.AdmobUnifiedNativeBanner
import com.jalnoren.plugin.bannermanager.view.InternationalBanner
import com.jalnoren.plugins.pao.BannerManagerPao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class BannerViewTest {

    private val good = "ca-app-pub-1/2"
    /**
     * Exposure event id; these events read as id, ad kind and "Admob_" plus the unit, joined by
     * "|".
     */
    private val bannerExplore = "S8C9CE113_4403_4E67_9585_6DA4AB0C3B2B"
    private lateinit var page: FrameLayout

    @After
    fun tearDown() = BannerTestSupport.stop()

    @Before
    fun setUp() {
        BannerTestSupport.start()
        // setupActivity creates and resumes the activity, so views added to page are attached to a
        // window.
        val activity = Robolectric.setupActivity(Activity::class.java)
        page = FrameLayout(activity)
        activity.setContentView(page)
    }

    @Test
    fun bannerShowsTheLoadedAdOrTakesItWhenItLoadsAndReportsItsLife() {
        BannerManagerPao.initAd(listOf(config(good)))
        idle()
        // The ad loaded during idle, so the first banner gets its AdView at once.
        val first = BannerManagerPao.createBannerView(RecordingListener()) as InternationalBanner
        assertTrue(first.getChildAt(0) is AdView)

        val listener = RecordingListener()
        // The first banner took the loaded ad, so this one starts empty and gets an AdView only
        // after idle finishes a new load.
        val banner = BannerManagerPao.createBannerView(listener) as InternationalBanner
        assertEquals(0, banner.childCount)
        idle()
        val adView = banner.getChildAt(0) as AdView
        page.addView(banner)
        // Attaching, clicking and then detaching adds explore, click and close, in that order,
        // after request and loaded.
        adView.getChildAt(0).performClick()
        page.removeView(banner)
        // Detaching the banner empties the AdView.
        assertEquals(0, adView.childCount)
        assertEquals(listOf("request Admob $good", "loaded Admob $good", "explore Admob $good", "click Admob $good", "close Admob $good"), listener.calls)
        assertTrue(events.contains("$bannerExplore|Banner广告|Admob_$good"))
    }

    @Test
    fun nativeBannerBindsItsAdAndStopsWhenDetached() {
        // Format "5" gives an AdmobUnifiedNativeBanner that is bound as soon as it is created.
        BannerManagerPao.initAd(listOf(config(good, format = "5")))
        idle()
        val listener = RecordingListener()
        val banner = BannerManagerPao.createBannerView(listener) as InternationalBanner
        val native = banner.getChildAt(0) as AdmobUnifiedNativeBanner
        val view = native.adView
        assertEquals("Test ad $good", (view.headlineView as TextView).text)
        assertEquals("Jalnoren", (view.advertiserView as TextView).text)
        assertEquals("Open", (view.callToActionView as Button).text)
        assertNotNull((view.mediaView.getChildAt(0) as ImageView).drawable)
        // The ad had loaded before this listener existed, so explore is its only call.
        assertEquals(listOf("explore Admob $good"), listener.calls)
        assertTrue(events.contains("$bannerExplore|原生广告|Admob_$good"))

        page.addView(banner)
        // Pause, resume and detach of the outer banner reach the native banner's mBannerState,
        // which state reads by reflection.
        banner.onPause()
        assertEquals(BaseBaseBanner.BANNER_STATE_PAUSE, state(native))
        banner.onResume()
        assertEquals(BaseBaseBanner.BANNER_STATE_WORKING, state(native))
        page.removeView(banner)
        assertEquals(BaseBaseBanner.BANNER_STATE_DESTROY, state(native))
    }
}
