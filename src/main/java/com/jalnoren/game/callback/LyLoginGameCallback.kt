/*
 * Reports a goods-ID list result to the game as JSON through GameCallbackManager with a fixed
 * callback name.
 */
package com.jalnoren.game.callback

import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.GameCallbackManager
import com.google.gson.Gson

object LyLoginGameCallback {
    const val SUCCESS = "1"

    const val FAIL = "0"

    fun callUserChange(goodsIDs: List<String>?) {
        // A null or empty list gives FAIL, yet an empty list is still included, so emptyList()
        // yields resultCode "0" with goodsIDs [].
        val code = if (goodsIDs != null && goodsIDs.isNotEmpty()) {
            SUCCESS
        } else {
            FAIL
        }
        val map: MutableMap<String, Any> = HashMap()
        map["resultCode"] = code
        map["errMsg"] = ""
        if (goodsIDs != null) {
            map["goodsIDs"] = goodsIDs
        }
        val json = Gson().toJson(map)
        BBLogUtil.w("PARENT_CENTER_USER_CHANGE_CALLBACK:$json")
        GameCallbackManager.gameCallback(
            "PARENT_CENTER_USER_CHANGE_CALLBACK",
            "CHANGE_RESULT",
            json
        )
    }
}
