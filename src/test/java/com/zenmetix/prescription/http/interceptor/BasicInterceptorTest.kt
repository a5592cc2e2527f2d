/*
 * Checks that BasicInterceptor, built on a UserRepository over the "user" preferences, still sends
 * the caller's own form field alongside a clientType field. A MockWebServer captures the request
 * so its raw body can be searched.
 */
package com.zenmetix.prescription.http.interceptor

import android.app.Application
import com.zenmetix.prescription.App
import com.zenmetix.prescription.repository.UserRepository
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BasicInterceptorTest {
    /** A url-encoded form is sent with its own fields beside the common ones. */
    @Test fun aFormKeepsItsFields() {
        // The test runs under a plain Application, so App.INSTANCE is filled in by hand here.
        App.INSTANCE = App()
        val server = MockWebServer()
        server.enqueue(MockResponse())
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0)
        val client = OkHttpClient.Builder().addInterceptor(BasicInterceptor(UserRepository(prefs))).build()
        val form = FormBody.Builder().add("drugName", "aspirin").build()
        client.newCall(Request.Builder().url(server.url("/form")).post(form).build()).execute().close()
        val body = server.takeRequest().body.readUtf8()
        server.shutdown()
        // The name="..." markers mean the sent body is expected to be multipart rather than
        // url-encoded. The body is also the assertion message, so a failure shows it.
        assertTrue(body, body.contains("name=\"drugName\"") && body.contains("aspirin") && body.contains("name=\"clientType\""))
    }
}
