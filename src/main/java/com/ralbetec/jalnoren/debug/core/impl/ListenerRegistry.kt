/*
 * A shared registry for HTTP capture. Every interceptor that `addDebugInterceptor` installs gets
 * its own `LogDispatcher`. All dispatchers share this object's list of recorded groups and its set
 * of listeners.
 */
package com.ralbetec.jalnoren.debug.core.impl

import com.ralbetec.jalnoren.debug.core.http.HttpListener
import com.ralbetec.jalnoren.debug.core.http.HttpLogInterceptor
import com.ralbetec.jalnoren.debug.core.model.HttpGroup
import okhttp3.OkHttpClient
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

object ListenerRegistry {

    /**
     * Every group announced through `LogDispatcher.onHttpGroupAdded` is appended here. The list is
     * synchronized because network threads add to it.
     */
    var httpGroups: MutableList<HttpGroup> =
        Collections.synchronizedList(LinkedList<HttpGroup>())

    /**
     * Copy-on-write, so loggers can be added or removed while a dispatch on a network thread is
     * iterating.
     */
    internal val loggers: MutableList<HttpListener> =
        CopyOnWriteArrayList()

    fun addLogger(logger: HttpListener) {
        loggers.add(logger)
    }

    fun removeLogger(logger: HttpListener?) {
        // Accepts null and removes nothing in that case.
        loggers.remove(logger)
    }

    fun addDebugInterceptor(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HttpLogInterceptor(LogDispatcher()))
    }

}
