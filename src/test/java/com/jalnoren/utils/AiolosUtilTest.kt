/*
 * Checks which ad events AiolosUtil sends to the Aiolos SDK and to Umeng, with what arguments, and
 * how it labels an app's state. FakeAiolos is registered for each test and unregistered after it;
 * its calls list holds one entry per SDK call, with the method name first. bean builds a
 * self-product ad of AD_TYPE_AD that opens an app, with a fixed appKey and adID. Each filter test
 * changes one of those fields.
 */
package com.jalnoren.utils

import android.content.pm.PackageInfo
import com.jalnoren.analytics.FakeAiolos
import com.jalnoren.app.App
import com.jalnoren.bean.ADMediaBean
import com.umeng.analytics.MobclickAgent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AiolosUtilTest {

    private val aiolos = FakeAiolos().register()

    @After
    fun tearDown() = aiolos.unregister()

    private fun bean(adType: String = BusinessAdUtil.AD_TYPE_AD, openType: String = "1", self: Boolean = true) = ADMediaBean().apply {
        this.adType = adType
        this.openType = openType
        isSelfProduct = self
        appKey = "com.jalnoren.game"
        adID = "ad7"
    }

    @Test
    fun clickExposureAndSequenceEventsReachAiolosAndUmeng() {
        // Installing the app makes its active type "打开", the value the click map carries.
        shadowOf(App.get().packageManager).installPackage(PackageInfo().apply { packageName = "com.jalnoren.game" })

        AiolosUtil.sendADActiveClickEvent("click", bean())
        // A click starts tracking with the event id and a map from appKey to the app's active
        // type.
        assertEquals(listOf("startTrack", "click", mapOf("com.jalnoren.game" to "打开")), aiolos.calls.last())

        AiolosUtil.sendADActiveExposureEvent("expo", bean())
        val umeng = MobclickAgent.getSentEvents().last()
        assertEquals("expo", umeng.eventId)
        // For exposure, Umeng gets a map from adID to appKey, and recordEvent gets the same two
        // values after the event id.
        assertEquals(mapOf("ad7" to "com.jalnoren.game"), umeng.map)
        assertEquals(listOf("recordEvent", "expo", "ad7", "com.jalnoren.game"), aiolos.calls.last())

        // The label joins a media-type prefix with the sequence number: MEDIA_TYPE_ALL_AGE with 3
        // gives "运营推荐_3", and MEDIA_TYPE_ONE_AGE with 4 gives "算法推荐_4".
        AiolosUtil.sendSelfSequenceEvent("seq", bean(adType = BusinessAdUtil.AD_TYPE_SELF).apply {
            mediaType = BusinessAdUtil.MEDIA_TYPE_ALL_AGE
            sequenceNumber = 3
        })
        assertEquals(listOf("recordEvent", "seq", "运营推荐_3", "com.jalnoren.game"), aiolos.calls.last())
        AiolosUtil.sendSelfSequenceEvent("seq", BusinessAdUtil.AD_TYPE_SELF, BusinessAdUtil.MEDIA_TYPE_ONE_AGE, 4, "k")
        assertEquals(listOf("recordEvent", "seq", "算法推荐_4", "k"), aiolos.calls.last())
    }

    @Test
    fun onlySelfProductAdsThatOpenAnAppAreTracked() {
        val umengBefore = MobclickAgent.getSentEvents().size
        AiolosUtil.sendADActiveClickEvent("click", bean(adType = BusinessAdUtil.AD_TYPE_SELF))
        AiolosUtil.sendADActiveClickEvent("click", bean(openType = "2"))
        AiolosUtil.sendADActiveClickEvent("click", bean(self = false))
        AiolosUtil.sendADActiveClickEvent("click", bean().apply { appKey = "" })
        AiolosUtil.sendADActiveClickEvent(null, bean())
        AiolosUtil.sendADActiveExposureEvent("expo", bean(self = false))
        AiolosUtil.sendADActiveExposureEvent("expo", null)
        AiolosUtil.sendSelfSequenceEvent("seq", BusinessAdUtil.AD_TYPE_AD, BusinessAdUtil.MEDIA_TYPE_ALL_AGE, 1, "k")
        AiolosUtil.sendSelfSequenceEvent("seq", BusinessAdUtil.AD_TYPE_SELF, "0", 1, "k")
        // Each call above misses one condition (ad type, open type, self product, appKey, event
        // id, bean or media type), and none of them reaches Aiolos or Umeng.
        assertTrue(aiolos.calls.isEmpty())
        assertEquals(umengBefore, MobclickAgent.getSentEvents().size)

        // The plain-value forms let a null isSelfProduct through; only false stops them.
        AiolosUtil.sendADActiveClickEvent("click", BusinessAdUtil.AD_TYPE_AD, "1", null, "com.x")
        assertEquals("click", aiolos.calls.last()[1])
    }

    @Test
    fun activeTypeFollowsInstallDownloadAndNetworkState() {
        // A null package gives "". Otherwise, with a network active, an installed app gives "打开",
        // an apk named after the package in the external downloads folder gives "安装", and anything
        // else gives "下载".
        assertEquals("", AiolosUtil.getActiveTypeString(null))
        shadowOf(App.get().packageManager).installPackage(PackageInfo().apply { packageName = "com.jalnoren.inst" })
        assertEquals("打开", AiolosUtil.getActiveTypeString("com.jalnoren.inst"))
        val dir = App.get().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS)!!
        dir.mkdirs()
        java.io.File(dir, "com.jalnoren.dl.apk").writeText("apk")
        assertEquals("安装", AiolosUtil.getActiveTypeString("com.jalnoren.dl"))
        assertEquals("下载", AiolosUtil.getActiveTypeString("com.jalnoren.none"))
        shadowOf(App.get().getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // With no active network, the package that is neither installed nor downloaded gives "".
        assertEquals("", AiolosUtil.getActiveTypeString("com.jalnoren.none"))
    }
}
