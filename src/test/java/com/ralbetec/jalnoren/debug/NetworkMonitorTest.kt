/*
 * Records HTTP traffic through the debug tools. A local HttpServer answers on two paths, and an
 * OkHttp client carries the logging interceptor that the debug control adds. Each call should
 * become an HttpGroup in the static ListenerRegistry, and registered listeners should hear about
 * it when it is added and when it is updated. NetworkActivity lists the group once the main looper
 * runs, and a tap opens its detail. The second test checks error statuses for an HTTP 500 and a
 * refused connection, then shows that turning the network switch off stops recording on an
 * already-built client.
 */
package com.ralbetec.jalnoren.debug

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralbetec.jalnoren.debug.base.DebugSystemManager
import com.ralbetec.jalnoren.debug.base.widget.WidgetSwitch
import com.ralbetec.jalnoren.debug.core.DebugSystemHelper
import com.ralbetec.jalnoren.debug.core.R
import com.ralbetec.jalnoren.debug.core.http.HttpListener
import com.ralbetec.jalnoren.debug.core.impl.DebugSystemControlImpl
import com.ralbetec.jalnoren.debug.core.impl.ListenerRegistry
import com.ralbetec.jalnoren.debug.core.model.HttpGroup
import com.ralbetec.jalnoren.debug.core.ui.activity.ContentActivity
import com.ralbetec.jalnoren.debug.core.ui.activity.NetworkActivity
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.IOException
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkMonitorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system choose a free port; url reads back the port actually bound.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private lateinit var client: OkHttpClient
    private val url get() = "http://127.0.0.1:${server.address.port}"

    @Before
    fun start() {
        for ((path, code) in listOf("/ok" to 200, "/fail" to 500)) {
            server.createContext(path) {
                // Both paths send the same body with the JSON escape written literally. This lets
                // the tests check the raw stored response and, separately, the decoded text in the
                // detail screen.
                val body = "{\"msg\":\"\\u4f60\\u597d\"}".toByteArray()
                it.sendResponseHeaders(code, body.size.toLong())
                it.responseBody.use { out -> out.write(body) }
            }
        }
        server.start()
        // The registry is static, so it is cleared before every test; otherwise last() and size
        // would see groups from earlier tests.
        ListenerRegistry.httpGroups.clear()
        ListenerRegistry.loggers.clear() // screens that earlier tests left open
        DebugSystemHelper.init(app, "test", false)
        val builder = OkHttpClient.Builder()
        // Init must run before the interceptor is added, since the interceptor comes from the
        // control that init sets up.
        DebugSystemManager.debugSystemControl.addLoggingInterceptor(builder)
        client = builder.build()
    }

    @After
    fun stop() = server.stop(0)

    private fun get(path: String): HttpGroup {
        // execute() runs synchronously, so the group has been recorded by the time it returns.
        // close() releases the response.
        client.newCall(Request.Builder().url(url + path).build()).execute().close()
        return ListenerRegistry.httpGroups.last()
    }

    @Test
    fun requestsAreRecordedAndListedLive() {
        // The screen is opened before the request so that the list must pick the group up live.
        val screen = Robolectric.buildActivity(NetworkActivity::class.java).setup().get()
        // The list is the second child of fl_page.
        val rv = screen.findViewById<ViewGroup>(R.id.fl_page).getChildAt(1) as RecyclerView
        val seen = mutableListOf<Int>()
        val recorder = object : HttpListener {
            override fun onHttpGroupAdded(bean: HttpGroup) { seen.add(bean.status) }
            override fun onHttpGroupUpdated(bean: HttpGroup) { seen.add(bean.status) }
        }
        ListenerRegistry.addLogger(recorder)
        val group = get("/ok")
        ListenerRegistry.removeLogger(recorder)
        // Listeners see status 0 when the group is added and 1 when it completes successfully.
        assertEquals(listOf(0, 1), seen)
        // The tags are the HTTP method and the response code.
        assertEquals(listOf("GET", "200"), group.tags!!.toList())
        assertEquals("{\"msg\":\"\\u4f60\\u597d\"}", group.response)
        // The duration is the end time minus the start time.
        assertTrue(group.startTime > 0 && group.duration == group.endTime - group.startTime)

        // The list update is posted to the main looper, so no row appears until the looper is
        // idled.
        assertEquals(0, rv.childCount)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, rv.childCount)
        val item = rv.getChildAt(0)
        val message = item.findViewById<TextView>(R.id.tv_msg)
        assertEquals("$url/ok", message.text.toString())
        // A successful request is shown in the success colour.
        assertEquals(app.getColor(R.color.color_http_load_success), message.currentTextColor)
        assertTrue(item.findViewById<RecyclerView>(R.id.rv_tag).texts().containsAll(listOf("GET", "200")))

        item.performClick()
        val detail = started(screen, ContentActivity::class.java).getData()!!
        assertEquals("$url/ok", detail[0])
        assertEquals("{\"msg\":\"你好\"}", detail.last())
    }

    @Test
    fun failuresAreErrorsAndTheSwitchStopsRecording() {
        // An HTTP 500 response ends with status 2.
        assertEquals(2, get("/fail").status)
        // This server is created but never started, so a call to its port is expected to throw
        // IOException.
        val closed = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).address.port
        try {
            client.newCall(Request.Builder().url("http://127.0.0.1:$closed/").build()).execute()
            fail()
        } catch (e: IOException) {
            val group = ListenerRegistry.httpGroups.last()
            assertEquals(2, group.status)
            // A failed connection also ends with status 2, and the exception's toString is stored
            // as the response.
            assertEquals(e.toString(), group.response)
        }

        // Init runs again so that the last widget is a network switch bound to the current
        // control.
        DebugSystemManager.debugSystemControl.init(app, false)
        val network = (DebugSystemManager.debugSystemControl as DebugSystemControlImpl).widgets.last() as WidgetSwitch
        // The client built in start() keeps its interceptor, so recording stops through the
        // switch's value, which is checked on each call.
        network.callback.changeSwitch(false)
        val count = ListenerRegistry.httpGroups.size
        client.newCall(Request.Builder().url("$url/ok").build()).execute().close()
        assertEquals(count, ListenerRegistry.httpGroups.size)
    }
}
