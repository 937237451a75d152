/*
 * Drives the paired "bannerB" native banner that BannerManagerPao.createBannerView builds from two
 * config lists, one for each half. IBannerCallback calls are recorded in order as readable lines.
 * BannerTestSupport.start registers the plugin and the recording analytics module before each
 * test, and stop removes them after. idle runs the main looper so loads finish before the asserts.
 * The cases show that the pair fails when no B2 config loads, and that B2 shows alone, with
 * banner1 GONE, when no B1 config loads.
 */
package com.jalnoren.plugin.bannermanager

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jalnoren.ad.NativeAdResponse
import com.jalnoren.app.App
import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.interfaces.IBannerCallback
import com.jalnoren.plugin.bannermanager.BannerTestSupport.config
import com.jalnoren.plugin.bannermanager.BannerTestSupport.events
import com.jalnoren.plugin.bannermanager.BannerTestSupport.idle
import com.jalnoren.plugin.bannermanager.view.NativeBannerB1View
import com.jalnoren.plugin.bannermanager.view.NativeBannerB2View
import com.jalnoren.plugin.bannermanager.view.NativeBannerBView
import com.jalnoren.plugins.pao.BannerManagerPao
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class BannerBTest {

    private val b1 = config("ca-app-pub-1/1")
    private val b2 = config("ca-app-pub-1/2")
    /**
     * Each call becomes one line, so a whole sequence compares with one assertEquals.
     */
    private val callback = object : IBannerCallback {
        val calls = mutableListOf<String>()
        override fun onRequest(key: String, msg: String?) { calls.add("request $key") }
        override fun onError(key: String, errorMsg: String?) { calls.add("error $key $errorMsg") }
        override fun onCreate(key: String) { calls.add("create $key") }
        override fun onExposure(key: String, configs: Array<AdConfigItemBean?>) { calls.add("exposure $key " + configs.map { it?.adUnitId }) }
        override fun onClick(key: String?, config: AdConfigItemBean) { calls.add("click $key ${config.adUnitId}") }
    }

    @After
    fun tearDown() = BannerTestSupport.stop()

    @Before
    fun setUp() = BannerTestSupport.start()

    private fun createPair(b1Configs: List<AdConfigItemBean>, b2Configs: List<AdConfigItemBean>): NativeBannerBView {
        val pair = BannerManagerPao.createBannerView(ArrayList(b1Configs), ArrayList(b2Configs), callback) as NativeBannerBView
        idle()
        return pair
    }

    @Test
    fun pairLoadsB2ThenB1ShowsBothAndReportsUnderBannerB() {
        // B2's list starts with a unit that fails, so the next one, b2, is shown, and exposure
        // lists b1 and b2.
        val pair = createPair(listOf(b1), listOf(config("bad"), b2))
        val b1View = pair.findViewById<NativeBannerB1View>(R.id.rl_banner1)
        val b2View = pair.findViewById<NativeBannerB2View>(R.id.rl_banner2)
        assertEquals(View.VISIBLE, b1View.visibility)
        // The title "Test ad ca-app-pub-1/2" (22 characters) is shorter than the description (35
        // characters). This matches the shorter-text-as-title rule tested below. With type 8 the
        // ad tip stays visible.
        assertEquals("Test ad ca-app-pub-1/2", b2View.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("Native test ad for com.jalnoren.app", b2View.findViewById<TextView>(R.id.tv_des).text)
        assertEquals(View.VISIBLE, b2View.findViewById<View>(R.id.iv_ad_tip).visibility)
        val icon = b1View.findViewById<ImageView>(R.id.iv_icon)
        // Idling alone does not make the icon appear. The loop sleeps 50 ms and idles up to 100
        // times, about 5 s in all, and the assert below fails if the icon never shows.
        for (i in 0 until 100) {
            if (icon.visibility == View.VISIBLE) break
            Thread.sleep(50)
            idle()
        }
        assertEquals(View.VISIBLE, icon.visibility)
        // The click is reported under the key Admob_BannerB2 with B2's unit, while the other
        // callbacks use bannerB.
        b2View.getChildAt(0).performClick()
        assertEquals(listOf("request bannerB", "create bannerB", "exposure bannerB [ca-app-pub-1/1, ca-app-pub-1/2]", "click Admob_BannerB2 ca-app-pub-1/2"), callback.calls)
        // containsAll ignores order and other events; it needs one exposure record for each half,
        // with labels Admob_BannerB1 and Admob_BannerB2.
        assertTrue(events.containsAll(listOf("02e47f8cce6f48cfb19ab98f1c46d538|Admob_BannerB1", "49186dd119ff44668fd9300988dd95db|Admob_BannerB2")))
    }

    @Test
    fun b2FailureFailsThePairAndB1FailureShowsB2Alone() {
        createPair(listOf(b1), listOf(config("bad")))
        // With no B2 ad, only request and the error "BannerB2 no ad" are reported, and no create.
        assertEquals(listOf("request bannerB", "error bannerB BannerB2 no ad"), callback.calls)

        // Clearing lets the second pair's calls compare on their own.
        callback.calls.clear()
        // Neither B1 config gives an ad here, so banner1 is GONE and exposure carries null in B1's
        // place.
        val pair = createPair(listOf(config("bad"), config("ca-app-pub-1/3", type = "13")), listOf(b2))
        assertEquals(View.GONE, pair.findViewById<View>(R.id.rl_banner1).visibility)
        assertEquals(listOf("request bannerB", "create bannerB", "exposure bannerB [null, ca-app-pub-1/2]"), callback.calls)
    }

    @Test
    fun b2PutsTheShorterTextAsTitleAndHidesTheAdTipForType13() {
        // Built directly, without any load, so createView can be fed a hand-made response.
        val b2View = NativeBannerB2View(App.get())
        b2View.tempAdConfig = config("ca-app-pub-1/2", type = "13")
        val response = NativeAdResponse().apply {
            title = "A long headline"
            desc = "Short"
        }
        val view: ViewGroup = b2View.createView(response, b2View.tempAdConfig!!)
        // "Short" (5 characters) is shorter than "A long headline" (15), so the description
        // becomes the title and the headline becomes the description.
        assertEquals("Short", view.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("A long headline", view.findViewById<TextView>(R.id.tv_des).text)
        // A type "13" config hides the ad tip.
        assertEquals(View.GONE, view.findViewById<View>(R.id.iv_ad_tip).visibility)
    }
}
