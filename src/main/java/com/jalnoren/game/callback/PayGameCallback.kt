/*
 * Sends payment, SKU-detail and in-app order results to the game as JSON through
 * GameCallbackManager, each under its own callback and result names. Every method fills a null
 * code with FAIL and a null info with an empty string, logs the JSON, then forwards it.
 */
package com.jalnoren.game.callback

import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.GameCallbackManager
import com.google.gson.Gson

object PayGameCallback {

    const val SUCCESS = "1"

    const val FAIL = "0"

    const val CANCEL = "2"

    const val UNLOGIN = "3"

    fun callPay(code: String?, info: String?, productId: String?) {
        val map = HashMap<String, Any>()
        map["code"] = code ?: FAIL
        map["info"] = info ?: ""
        // A missing productId still emits data as an empty string, unlike the other two methods.
        map["data"] = productId ?: ""
        val json = Gson().toJson(map)
        BBLogUtil.w("PARENT_CENTER_PAY_CALLBACK:$json")
        GameCallbackManager.gameCallback(
            "PARENT_CENTER_PAY_CALLBACK",
            "PARENT_CENTER_PAY_RESULT",
            json
        )
    }

    fun callGetSkuDetails(code: String?, info: String?, data: Any?) {
        val map = HashMap<String, Any>()
        map["code"] = code ?: FAIL
        map["info"] = info ?: ""
        // Null data leaves the data key out of the JSON entirely.
        if (data != null) {
            map["data"] = data
        }
        val json = Gson().toJson(map)
        BBLogUtil.w("PARENT_CENTER_GET_SKU_DETAILS_CALLBACK:$json")
        GameCallbackManager.gameCallback(
            "PARENT_CENTER_GET_SKU_DETAILS_CALLBACK",
            "PARENT_CENTER_GET_SKU_DETAILS_RESULT",
            json
        )
    }

    fun callSysInAppOrder(code: String?, info: String?, data: Any?) {
        val map = HashMap<String, Any>()
        map["code"] = code ?: FAIL
        map["info"] = info ?: ""
        // Same rule here: data appears only when it is non-null.
        if (data != null) {
            map["data"] = data
        }
        val json = Gson().toJson(map)
        BBLogUtil.w("PARENT_CENTER_SYS_IN_APP_ORDER_CALLBACK:$json")
        GameCallbackManager.gameCallback(
            "PARENT_CENTER_SYS_IN_APP_ORDER_CALLBACK",
            "PARENT_CENTER_SYS_IN_APP_ORDER_RESULT",
            json
        )
    }
}
