/*
 * Holds the process-wide Application set by init or setContext and returns it from getContext,
 * which throws ExceptionInInitializerError until one is set; debug passes its flag to BBUILog.
 */
package com.ralbetec.jalnoren.autolayout.extensions

import android.app.Application
import android.content.Context

import com.ralbetec.jalnoren.autolayout.extensions.utils.BBUILog

/**
 * 初始化管理
 */
object BBUI {

    private var context: Application? = null

    /**
     * Initialization the param
     */
    fun setContext(context: Application?) {
        BBUI.context = context
    }

    fun getContext() : Application? {
        // This check runs on every read, so passing null to setContext makes later reads throw as
        // well.
        testInitialize(context)
        return context
    }

    fun init(application: Application) {
        setContext(application)
    }


    /**
     * 判断context
     */
    private fun testInitialize(context: Context?) {
        if (context == null) {
            throw ExceptionInInitializerError("请先在全局Application中调用 BBUI.init() 初始化！")
        }
    }

    fun debug(isDebug : Boolean){
        BBUILog.setLog(isDebug)
    }
}
