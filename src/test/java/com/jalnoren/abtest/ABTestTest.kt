/*
 * Robolectric tests for BaseABTest and AiolosABTestLogic, run against a FakeAiolos that records
 * calls and returns scripted results per key. They cover the request call, the status rules seen
 * through getValue and isNeedReport, and the result cached under bb_abtest_result_<key>_<var>.
 * They also check that AiolosAnalytics stays inert once the fake is unregistered.
 */
package com.jalnoren.abtest

import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.analytics.FakeAiolos
import com.jalnoren.app.App
import com.jalnoren.utils.SpUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ABTestTest {

    /**
     * JUnit makes a new instance for each test, so each test registers its own fake and tearDown
     * unregisters it.
     */
    private val aiolos = FakeAiolos().register()

    @After
    fun tearDown() = aiolos.unregister()

    private class ColorTest : BaseABTest() {
        override fun getKey() = "color"
        override fun getVar() = "v1"
        override fun getABTestName() = "Color"
        override fun getDefaultValue() = "red"
    }

    @Test
    fun baseABTestRequestsReadsAndReportsThroughAiolos() {
        val test = ColorTest()
        test.requestData()
        // The fake records each call as its name followed by its arguments.
        assertEquals(listOf("requestABTestNew", "color", "v1"), aiolos.callsOf("requestABTestNew").single())
        assertEquals("red", test.getValue())
        // Status -1 makes getValue fall back to the default red, while status 1 returns the
        // scripted blue.
        aiolos.abResults["color"] = """{"status":"-1","value":""}"""
        assertEquals("red", test.getValue())
        aiolos.abResults["color"] = """{"status":"1","value":"blue"}"""
        aiolos.needReport = true
        assertEquals("blue", test.getValue())
        assertTrue(test.isNeedReport())
    }

    @Test
    fun logicReadsStatusAndCachesTheResult() {
        aiolos.abResults["k"] = """{"status":"1","value":"A"}"""
        val logic = AiolosABTestLogic("k", "v")
        logic.requestData()
        assertEquals(1, aiolos.callsOf("requestABTestNew").size)
        assertEquals("A", logic.getValue())
        assertTrue(logic.isNeedReport())
        // The request stores the scripted JSON unchanged under bb_abtest_result_k_v.
        assertEquals("""{"status":"1","value":"A"}""", SpUtil.getString("bb_abtest_result_k_v", ""))

        // Status 2 still yields its value but no report.
        aiolos.abResults["k"] = """{"status":"2","value":"B"}"""
        assertFalse(logic.isNeedReport())
        assertEquals("B", logic.getValue())
    }

    @Test
    fun finalStatusThreeStopsRequestsAndRefreshes() {
        // A cached status 3 is final. requestData sends nothing and the cached result is kept,
        // although the fake now has a status 1 answer.
        SpUtil.putString("bb_abtest_result_s_v", """{"status":"3","value":"kept"}""")
        aiolos.abResults["s"] = """{"status":"1","value":"new"}"""
        val logic = AiolosABTestLogic("s", "v")
        logic.requestData()
        assertEquals("kept", logic.getValue())
        assertFalse(logic.isNeedReport())
        assertEquals("""{"status":"3","value":"kept"}""", logic.getResult())
        assertTrue(aiolos.callsOf("requestABTestNew").isEmpty())
        assertTrue(aiolos.callsOf("getABTestResultNew").isEmpty())
    }

    @Test
    fun emptyResultKeepsTheCachedResult() {
        // The fake has no result for e, so the cached result is neither replaced nor cleared.
        SpUtil.putString("bb_abtest_result_e_v", """{"status":"1","value":"old"}""")
        val logic = AiolosABTestLogic("e", "v")
        logic.requestData()
        assertEquals("old", logic.getValue())
        assertEquals("""{"status":"1","value":"old"}""", SpUtil.getString("bb_abtest_result_e_v", "x"))
        // A logic with nothing cached or scripted returns an empty value.
        assertEquals("", AiolosABTestLogic("n", "v").getValue())
    }

    @Test
    fun analyticsIsNeutralWithoutTheAiolosModule() {
        aiolos.unregister()
        AiolosAnalytics.get().requestABTestNew("k", "v")
        AiolosAnalytics.get().recordEvent("id", "label")
        // Without the module, the facade answers with an empty result and false, and no call
        // reaches the fake.
        assertEquals("", AiolosAnalytics.get().getABTestResultNew("k", "v"))
        assertFalse(AiolosAnalytics.get().isABTestNeedReport("k", "v"))
        assertTrue(aiolos.calls.isEmpty())
    }
}
