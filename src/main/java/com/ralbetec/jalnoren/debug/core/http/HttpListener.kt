/*
 * HttpLogInterceptor calls added before a request runs, then updated with the same group object.
 */
package com.ralbetec.jalnoren.debug.core.http

import com.ralbetec.jalnoren.debug.core.model.HttpGroup

interface HttpListener {
    fun onHttpGroupAdded(bean: HttpGroup)

    fun onHttpGroupUpdated(bean: HttpGroup)
}
