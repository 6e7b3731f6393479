/*
 * Runs Retrofit calls returning Try<KeyedErrorMessage> against a MockWebServer through
 * TryAdapterFactory. It checks how each outcome maps: parsed success, HTTP errors, server errors,
 * broken contracts, timeouts, DNS failures and cancellation, each with the Text that errorToText
 * gives. respond enqueues one response and runs a fresh call synchronously through toTry. The last
 * test checks that executeWithRefreshToken exposes the token to interceptors only while its call
 * runs.
 */
package com.privovik.common.trymonad.adapter

import auth.RefreshToken
import com.privovik.common.network.SquireException
import com.privovik.common.network.executeWithRefreshToken
import com.privovik.common.network.toTry
import com.privovik.common.trymonad.Try
import com.privovik.common.trymonad.errorToText
import com.privovik.resources.R
import com.privovik.resources.Text
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class TryCallTest {
    interface Api {
        @GET("message")
        fun message(): Call<Try<KeyedErrorMessage>>
    }

    /**
     * A new server per test instance, shut down after each test.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /**
     * Uses a default client unless a test passes one with a short read timeout, a failing DNS, or
     * an interceptor.
     */
    private fun api(client: OkHttpClient = OkHttpClient()) = Retrofit.Builder()
        .baseUrl(server.url("/"))
        .client(client)
        .addCallAdapterFactory(TryAdapterFactory())
        .addConverterFactory(MoshiConverterFactory.create())
        .build()
        .create(Api::class.java)

    private fun respond(code: Int, body: String): Try<KeyedErrorMessage> {
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))
        return api().message().toTry()
    }

    /**
     * A Success here fails the test with a ClassCastException.
     */
    private fun failure(result: Try<*>) = (result as Try.Failure).error

    @Test
    fun successBodyIsParsed() {
        // The unknown field "extra" is ignored.
        val result = respond(200, """{"key":"k","message":"hello","extra":1}""") as Try.Success
        assertEquals("k", result.value.key)
        assertEquals("hello", result.value.message)
    }

    @Test
    fun httpErrorsBecomeTheirTexts() {
        // A 422 with key and message becomes an HttpException. The key becomes backendCode and the
        // message becomes the text.
        val keyed = failure(respond(422, """{"key":"slot_taken","message":"That time is taken"}"""))
            as SquireException.HttpException
        assertEquals(422, keyed.httpCode)
        assertEquals("slot_taken", keyed.errorMessage.backendCode)
        assertEquals(Text.PlainText("That time is taken"), keyed.errorToText())

        val multiple = failure(respond(400, """{"email":"is taken","phone":"is invalid"}"""))
        // A body of field errors without key or message: the values are joined by newlines in
        // field order.
        assertEquals(Text.PlainText("is taken\nis invalid"), multiple.errorToText())

        // A 403 whose body is not JSON still maps to the auth error, by its code.
        assertEquals(Text.ResText(R.string.network_auth_error), failure(respond(403, "<html>")).errorToText())
        // A 404 with an empty body falls back to the generic error.
        assertEquals(Text.ResText(R.string.generic_error), failure(respond(404, "")).errorToText())
    }

    @Test
    fun serverErrorAndBrokenContractAreUnexpected() {
        val http500 = failure(respond(503, "down"))
        // Any 5xx is wrapped in ApiCallHttp500Exception, even a 503.
        assertTrue(http500.cause is ApiCallHttp500Exception)
        assertEquals(Text.ResText(R.string.generic_error), http500.errorToText())

        // A 200 that lacks "message" is a DataContractError, not a Success.
        val contract = failure(respond(200, """{"key":"k"}"""))
        assertTrue(contract.cause is DataContractError)
        assertEquals(Text.ResText(R.string.generic_error), contract.errorToText())
    }

    @Test
    fun transportFailuresAreNetworkErrors() {
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        // NO_RESPONSE keeps the socket silent, so the 200 ms read timeout fires.
        val timeout = failure(api(OkHttpClient.Builder().readTimeout(200, TimeUnit.MILLISECONDS).build()).message().toTry())
        assertTrue(timeout.cause is ApiCallTimeoutException)
        assertEquals(Text.ResText(R.string.network_error), timeout.errorToText())

        val noHost = OkHttpClient.Builder().dns(object : okhttp3.Dns {
            override fun lookup(hostname: String) = throw UnknownHostException(hostname)
        }).build()
        // The Dns throws UnknownHostException for every host, so the call fails before any request
        // reaches the server.
        assertTrue(failure(api(noHost).message().toTry()).cause is ApiCallDnsUnresolvedException)

        // The call is cancelled before it runs, and that still counts as a network error.
        val call = api().message().apply { cancel() }
        val cancelled = failure(call.toTry())
        assertTrue(cancelled.cause is ApiCallWasCancelledException)
        assertTrue(cancelled is SquireException.NetworkException)
    }

    @Test
    fun refreshTokenRidesOnlyWithItsCall() {
        var seen: Any? = null
        val client = OkHttpClient.Builder().addInterceptor {
            // Read from inside the interceptor, that is, while the request is in flight.
            seen = TryCall.requestKeys["RefreshToken"]
            it.proceed(it.request())
        }.build()
        // A body with only "message" is enough for a Success: unlike "message", "key" may be
        // missing.
        server.enqueue(MockResponse().setBody("""{"message":"ok"}"""))
        val result = api(client).message().executeWithRefreshToken(RefreshToken("r1"))
        assertTrue(result is Try.Success)
        assertEquals(RefreshToken("r1"), seen)
        // Once the call returns, the token is no longer exposed.
        assertNull(TryCall.requestKeys["RefreshToken"])
    }
}
