/*
 * Reports login outcomes to the game as JSON through GameCallbackManager under one fixed
 * user-info-change callback name. Cancel and fail build a code map, with msg added for failure,
 * before forwarding; success forwards the caller's JSON unchanged.
 */
package com.jalnoren.game.callback

import android.text.TextUtils
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.GameCallbackManager
import com.google.gson.Gson

object LoginGameCallback {

    const val SUCCESS = "1"

    const val FAIL = "0"

    const val CANCEL = "2"

    fun callUserChange(json: String) {
        BBLogUtil.w("PARENT_CENTER_USER_INFO_CHANGE_CALLBACK:$json")
        GameCallbackManager.gameCallback(
            "PARENT_CENTER_USER_INFO_CHANGE_CALLBACK",
            "PARENT_CENTER_USER_INFO_CHANGE_RESULT",
            json
        )
    }

    fun loginCancel() {
        val map = HashMap<String, String>()
        map["code"] = CANCEL
        val json = Gson().toJson(map)
        callUserChange(json)
    }

    fun loginFail(msg: String) {
        val map = HashMap<String, String>()
        map["code"] = FAIL
        map["msg"] = msg
        val json = Gson().toJson(map)
        callUserChange(json)
    }

    /**
     * An empty JSON string is reported as a failure with an empty message, so loginSuccess("")
     * sends code "0" and msg "".
     */
    fun loginSuccess(json: String) {
        if (!TextUtils.isEmpty(json)) {
            callUserChange(json)
        } else {
            loginFail("")
        }
    }
}
