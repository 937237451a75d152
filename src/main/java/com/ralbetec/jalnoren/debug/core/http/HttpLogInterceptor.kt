/*
 * An OkHttp interceptor that times each call and fills an HttpGroup with the URL, method, status
 * code and a copy of the body. The response or IOException goes on to the caller.
 */
package com.ralbetec.jalnoren.debug.core.http

import com.ralbetec.jalnoren.debug.core.config.ConfigStore
import com.ralbetec.jalnoren.debug.core.impl.DebugFlags
import com.ralbetec.jalnoren.debug.core.model.HttpGroup
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Records each request as one HttpGroup while the network switch is on: added when it starts,
 * updated when it ends.
 */
class HttpLogInterceptor(private val listener: HttpListener) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The switch counts as on when no value has been stored.
        if (!ConfigStore.getBoolean(DebugFlags.NETWORK_REQUEST_KEY, true)) {
            return chain.proceed(request)
        }
        val group = HttpGroup()
        group.message = request.url().toString()
        group.tags = arrayOf(request.method())
        group.startTime = System.currentTimeMillis()
        listener.onHttpGroupAdded(group)
        try {
            val response = chain.proceed(request)
            // Status 1 marks a 2xx response; status 2 marks any other code or an IOException.
            group.status = if (response.isSuccessful) 1 else 2
            group.tags = arrayOf(request.method(), response.code().toString())
            // peekBody copies at most MAX_BODY bytes without consuming the body, so the caller can
            // still read all of it.
            group.response = response.peekBody(MAX_BODY).string()
            return response
        } catch (e: IOException) {
            group.status = 2
            group.response = e.toString()
            throw e
        } finally {
            // finally runs after success and after any exception, so each recorded call gets
            // exactly one update. Exceptions other than IOException arrive here with no status
            // set.
            group.endTime = System.currentTimeMillis()
            group.duration = group.endTime - group.startTime
            listener.onHttpGroupUpdated(group)
        }
    }

    companion object {
        private const val MAX_BODY = 1024L * 1024L
    }
}
