/*
 * Passes a result string to a Unity game object by name, through UnitySendMessage.
 */
package com.jalnoren.utils

import com.unity3d.player.UnityPlayer

/**
 * 把结果交给游戏引擎：callbackName 是接收的游戏对象，resultName 是它的方法，json 是结果。
 */
object GameCallbackManager {

    fun gameCallback(callbackName: String, resultName: String, json: String) {
        UnityPlayer.UnitySendMessage(callbackName, resultName, json)
    }
}
