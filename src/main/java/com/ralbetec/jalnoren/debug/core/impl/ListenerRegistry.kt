package com.ralbetec.jalnoren.debug.core.impl

import com.ralbetec.jalnoren.debug.core.http.HttpListener
import com.ralbetec.jalnoren.debug.core.http.LogInterceptor2
import com.ralbetec.jalnoren.debug.core.model.HttpGroup
import okhttp3.OkHttpClient
import java.util.Collections
import java.util.LinkedList

object ListenerRegistry {

    /**
     * Synchronized because interceptor callbacks can arrive from several network threads.
     */
    var httpGroups: MutableList<HttpGroup> =
        Collections.synchronizedList(LinkedList<HttpGroup>())

    /**
     * Plain ArrayList, so adding or removing loggers while a dispatch is iterating can throw, and
     * LogDispatcher catches that.
     */
    internal val loggers: MutableList<HttpListener> =
        ArrayList()

    fun addLogger(logger: HttpListener) {
        loggers.add(logger)
    }

    fun removeLogger(logger: HttpListener?) {
        loggers.remove(logger)
    }

    fun addDebugInterceptor(builder: OkHttpClient.Builder) {
        // Each call installs a new dispatcher, and all dispatchers share the same registry.
        builder.addInterceptor(LogInterceptor2(LogDispatcher()))
    }

}
