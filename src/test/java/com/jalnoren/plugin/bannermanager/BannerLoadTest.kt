/*
 * Checks how BannerHelper loads banner configs after BannerManagerPao.initAd. Configs are tried in
 * order until one loads, and each attempt is reported as events that BannerTestSupport records.
 * startLoading can rerun the chain, and the child-directed tag on MobileAds follows the AgeSetting
 * plugin. Before each test, start registers the plugin and resets BannerHelper's load index and
 * waiting banner; stop unloads the plugins after.
 */
package com.jalnoren.plugin.bannermanager

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.jalnoren.app.App
import com.jalnoren.plugin.bannermanager.BannerTestSupport.config
import com.jalnoren.plugin.bannermanager.BannerTestSupport.events
import com.jalnoren.plugin.bannermanager.BannerTestSupport.idle
import com.jalnoren.plugin.bannermanager.common.BannerHelper
import com.jalnoren.plugins.interfaces.IAgeSetting
import com.jalnoren.plugins.pao.BannerManagerPao
import com.jalnoren.utils.PluginUtil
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
class BannerLoadTest {

    private val good = "ca-app-pub-1/2"
    /**
     * Prefix of the event recorded for each load request; the tests use it to pick those events
     * out.
     */
    private val request = "85892135-a2b6-48da-a01b-af59cf313ef4"

    @After
    fun tearDown() = BannerTestSupport.stop()

    @Before
    fun setUp() = BannerTestSupport.start()

    @Test
    fun initAdTriesAdmobConfigsInOrderAndReportsEachStep() {
        // Of four configs, "bad-unit" fails, while the type "3" config and the one with a null app
        // id make no request event. The fourth loads, and its unit is the one the loaded adapter
        // holds.
        BannerManagerPao.initAd(listOf(config("bad-unit"), config("x", type = "3"), config(good, appId = null), config(good)))
        idle()
        assertEquals(good, BannerHelper.getLoadedAdapter()!!.proxy.adConfigItem.adUnitId)
        val result = "31e4d726-5116-4e10-9745-540bc69999ca"
        // A failed load gives three events (request, result and one carrying the unit and 1); a
        // successful load gives two.
        assertEquals(listOf(
            "$request|Admob|Admob_bad-unit",
            "$result|失败|Admob_bad-unit",
            "KFBF88C24_F0F6_0309_A6AC_609D53E0C0D0|Admob_bad-unit|1",
            "$request|Admob|Admob_$good",
            "$result|成功|Admob_$good"), events)
        // The AD_BANNER log interceptor caught the failure line with code 1.
        assertTrue(BannerTestSupport.logs.any { it.contains("onAdFailedToLoad 1") })
    }

    @Test
    fun chainEndsAfterTheLastFailureAndRestartsFromTheFirstButNotWhileAnAdIsReady() {
        BannerManagerPao.initAd(listOf(config("bad-1"), config("bad-2")))
        idle()
        events.clear()
        // Both configs failed and ended the chain; startLoading requests them again, starting from
        // bad-1.
        BannerHelper.startLoading()
        idle()
        // Only request events are kept, so result and other events do not affect the check.
        assertEquals(listOf("$request|Admob|Admob_bad-1", "$request|Admob|Admob_bad-2"), events.filter { it.startsWith(request) })

        BannerManagerPao.initAd(listOf(config(good)))
        idle()
        events.clear()
        // With a loaded ad ready, startLoading records no event at all.
        BannerHelper.startLoading()
        idle()
        assertEquals(listOf<String>(), events)
    }

    @Test
    fun childDirectedTagFollowsTheAgeSettingPluginWhenItIsLoaded() {
        var lowAge = true
        PluginUtil.registerPlugin("AgeSetting", object : IAgeSetting {
            // Reads lowAge on each call, so changing the variable between the two initAd calls
            // changes the answer.
            override fun isLowAge() = lowAge
        })
        BannerManagerPao.initAd(listOf(config(good)))
        // Checked before idle, so the tag is set during initAd itself.
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, MobileAds.getRequestConfiguration().tagForChildDirectedTreatment)
        idle()
        lowAge = false
        BannerManagerPao.initAd(listOf(config(good)))
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE, MobileAds.getRequestConfiguration().tagForChildDirectedTreatment)
        idle()
    }
}
