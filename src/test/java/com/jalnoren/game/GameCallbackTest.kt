/*
 * Checks the messages the game callbacks send to the engine through UnityPlayer. Each message is a
 * callback name, a result name and a JSON string. lastMessage parses that string with Gson, so the
 * payload compares as a map. The cases fix the names for login, user change, pay, in-app order and
 * SKU details. They also fix what nulls, an empty string and an empty list become in the JSON.
 */
package com.jalnoren.game

import com.google.gson.Gson
import com.jalnoren.game.callback.LoginGameCallback
import com.jalnoren.game.callback.LyLoginGameCallback
import com.jalnoren.game.callback.PayGameCallback
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameCallbackTest {

    /** The last message the engine received: its callback name, result name and the JSON as a map. */
    private fun lastMessage(): Triple<String, String, Map<*, *>> {
        // Only the newest message is read, so each check must come right after the call it checks.
        val message = UnityPlayer.getReceivedMessages().last()
        // Gson turns a JSON array into a list, so goodsIDs compares with listOf. All codes here
        // are JSON strings, so no number conversion is involved.
        return Triple(message[0], message[1], Gson().fromJson(message[2], Map::class.java))
    }

    @Test
    fun callbacksDeliverTheirJsonUnderTheirNames() {
        // The JSON given to loginSuccess arrives unchanged under the user-info names.
        LoginGameCallback.loginSuccess("""{"code":"1","uid":"u1"}""")
        assertEquals(Triple("PARENT_CENTER_USER_INFO_CHANGE_CALLBACK", "PARENT_CENTER_USER_INFO_CHANGE_RESULT",
            mapOf("code" to "1", "uid" to "u1")), lastMessage())

        LyLoginGameCallback.callUserChange(listOf("g1", "g2"))
        // A non-empty goods list gives resultCode "1" with an empty errMsg.
        assertEquals(Triple("PARENT_CENTER_USER_CHANGE_CALLBACK", "CHANGE_RESULT",
            mapOf("resultCode" to "1", "errMsg" to "", "goodsIDs" to listOf("g1", "g2"))), lastMessage())

        PayGameCallback.callPay("1", "ok", "p1")
        assertEquals(Triple("PARENT_CENTER_PAY_CALLBACK", "PARENT_CENTER_PAY_RESULT",
            mapOf("code" to "1", "info" to "ok", "data" to "p1")), lastMessage())

        PayGameCallback.callSysInAppOrder("2", "cancel", null)
        // A null data argument leaves the "data" key out. callPay turns a null data into ""
        // instead.
        assertEquals(Triple("PARENT_CENTER_SYS_IN_APP_ORDER_CALLBACK", "PARENT_CENTER_SYS_IN_APP_ORDER_RESULT",
            mapOf("code" to "2", "info" to "cancel")), lastMessage())
    }

    @Test
    fun loginOutcomesShareTheUserChangeChannel() {
        LoginGameCallback.loginSuccess("")
        // An empty login string is sent as code "0" with an empty msg; loginCancel sends code "2"
        // and nothing else.
        assertEquals(mapOf("code" to "0", "msg" to ""), lastMessage().third)
        LoginGameCallback.loginCancel()
        assertEquals(mapOf("code" to "2"), lastMessage().third)
    }

    @Test
    fun lyLoginFailsOnNullOrEmptyGoods() {
        LyLoginGameCallback.callUserChange(null)
        // Null goods give resultCode "0" with no goodsIDs key. An empty list also gives "0" but
        // keeps the key as an empty array.
        assertEquals(mapOf("resultCode" to "0", "errMsg" to ""), lastMessage().third)
        LyLoginGameCallback.callUserChange(emptyList())
        assertEquals(mapOf("resultCode" to "0", "errMsg" to "", "goodsIDs" to emptyList<String>()), lastMessage().third)
    }

    @Test
    fun payNullsBecomeDefaults() {
        PayGameCallback.callPay(null, null, null)
        assertEquals(mapOf("code" to "0", "info" to "", "data" to ""), lastMessage().third)
        // With all nulls, SKU details sends code "0" and an empty info, and no data key.
        PayGameCallback.callGetSkuDetails(null, null, null)
        assertEquals("PARENT_CENTER_GET_SKU_DETAILS_RESULT", lastMessage().second)
        assertEquals(mapOf("code" to "0", "info" to ""), lastMessage().third)
    }
}
