/*
 * Fans HTTP group events out to every listener in `ListenerRegistry`.
 */
package com.ralbetec.jalnoren.debug.core.impl

import com.ralbetec.jalnoren.debug.core.http.HttpListener
import com.ralbetec.jalnoren.debug.core.model.HttpGroup

class LogDispatcher internal constructor() : HttpListener {

    override fun onHttpGroupUpdated(bean: HttpGroup) {
        try {
            for (logger in ListenerRegistry.loggers) {
                logger.onHttpGroupUpdated(bean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onHttpGroupAdded(bean: HttpGroup) {
        try {
            // The group is recorded before listeners are told, so a listener reading `httpGroups`
            // already sees it.
            ListenerRegistry.httpGroups.add(bean)
            for (logger in ListenerRegistry.loggers) {
                logger.onHttpGroupAdded(bean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
