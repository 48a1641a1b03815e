package com.example.tu_emocion

import android.os.Looper
import com.example.tu_emocion.network.RetrofitClient
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf

/**
 * The app's server for the tests: one MockWebServer for the whole run, since RetrofitClient reads
 * its address once. Each test sets the replies by "METHOD /path" and reads the requests sent.
 */
object TestServer {
    private val replies = ConcurrentHashMap<String, MockResponse>()
    val requests = LinkedBlockingQueue<RecordedRequest>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                return replies["${request.method} ${request.path}"] ?: MockResponse().setResponseCode(404)
            }
        }
        start()
    }

    init {
        System.setProperty("tu_emocion.baseUrl", server.url("/").toString())
    }

    fun reset() {
        replies.clear()
        requests.clear()
    }

    fun reply(call: String, body: String, code: Int = 200) {
        replies[call] = MockResponse().setResponseCode(code).setBody(body)
    }

    /** The body of the request sent to "METHOD /path", or null if none was. */
    fun sent(call: String): String? =
        requests.lastOrNull { "${it.method} ${it.path}" == call }?.body?.clone()?.readUtf8()

    /** Runs the main looper until every server call and its callback are done. */
    fun settle() {
        val calls = (RetrofitClient.instance.callFactory() as OkHttpClient).dispatcher()
        val looper = shadowOf(Looper.getMainLooper())
        repeat(500) {
            looper.idle()
            if (calls.runningCallsCount() == 0 && looper.isIdle) return
            Thread.sleep(10)
        }
        throw AssertionError("server calls still running")
    }
}
