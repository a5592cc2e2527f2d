/*
 * Sends CommonService JSON GETs to a MockWebServer and reads what reaches an RxJava Observer.
 * setUp points the global GwAppProxy and the service at the server's root URL. result() subscribes
 * an observer that stores onNext's map or onError's throwable, then pumps the main looper until
 * one arrives or 10 seconds pass. One test checks the path sent and the parsed body. The other
 * checks that an empty body yields an empty map.
 */
package com.welletix.jkysnetwork

import android.app.Application
import android.os.Looper
import com.welletix.network.proxy.GwAppProxy
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** CommonService's JSON GET, as NetworkActionUtil sends it for a request model. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonServiceTest {
    private val server = MockWebServer()
    private lateinit var service: CommonService

    @Before fun setUp() {
        server.start()
        // GwAppProxy holds this proxy statically, and it is set again before each test with the
        // current server's URL.
        GwAppProxy.setiGwProxy(object : GwAppProxy.IGwProxy {
            override fun getGwApiBaseUrl() = server.url("/").toString()
            override fun showCoin(coinString: String?) {}
            override fun saveCache(key: String?, value: String?) {}
            override fun forceLogin() {}
            override fun getClientType() = 0
        })
        service = CommonService(RuntimeEnvironment.getApplication(), server.url("/").toString())
    }

    @After fun tearDown() = server.shutdown()

    /** Waits for the observer's one result (or error), running the main looper meanwhile. */
    private fun result(call: (Observer<HashMap<*, *>>) -> Unit): Any? {
        var got: Any? = null
        call(object : Observer<HashMap<*, *>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: HashMap<*, *>) { got = t }
            override fun onError(e: Throwable) { got = e }
            override fun onComplete() {}
        })
        val end = System.currentTimeMillis() + 10_000
        while (got == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return got
    }

    /** A GET without query parameters is sent, and its answer reaches the observer. */
    @Test fun getWithoutParamsIsSent() {
        server.enqueue(MockResponse().setBody("""{"name":"aspirin"}"""))
        // Passes null for both the extra headers and the query parameters, and false as the last
        // flag.
        val got = result { service.getJsonRequest(HashMap::class.java, it, "api/drug", null, null, 0, false) }
        assertEquals(mapOf("name" to "aspirin"), got)
        // The path has no "?", which confirms that no query string was added when no parameters
        // were given.
        assertEquals("/api/drug", server.takeRequest(1, TimeUnit.SECONDS)?.path)
    }

    /** An empty 200 answer gives an object with no fields, as on the main-thread variant. */
    @Test fun emptyAnswerOnIoGivesEmptyObject() {
        server.enqueue(MockResponse().setBody(""))
        // An empty parameter map and true as the last flag select the variant under test. An empty
        // 200 body must still call onNext, not onError.
        val got = result { service.getJsonRequest(HashMap::class.java, it, "api/drug", null, HashMap(), 0, true) }
        assertEquals(HashMap<String, Any>(), got)
    }
}
