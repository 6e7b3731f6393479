/*
 * Wraps a Retrofit call so that callers get a Try instead of thrown errors or error responses.
 * Both execute and handleCallback pass the delegate's outcome through toTry for an HTTP response
 * or toFailure for a thrown error, then wrap that Try in Response.success. A code of 500 or above
 * becomes an unexpected failure. Other error codes become an HttpException carrying the parsed
 * message and the raw body. Network and JSON errors map to typed SquireExceptions. The companion
 * holds a concurrent map of request keys shared by all calls.
 */
package com.privovik.common.trymonad.adapter

import com.privovik.common.network.SquireException
import com.privovik.common.network.SquireException.HttpException.ErrorMessage
import com.privovik.common.trymonad.Try
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap

/**
 * Never fails itself: every response and failure of the delegate arrives as a successful
 * Response whose body is a Try.
 */
@Suppress("UNCHECKED_CAST")
class TryCall<T>(proxy: Call<Any>) : CallDelegate<Any, T>(proxy) {

    /**
     * A throw from the delegate, such as an IOException or a JSON parse error, is caught and
     * mapped by toFailure, so execute still returns a Response; the unchecked cast relies on T
     * being the Try type the adapter asks for.
     */
    override fun execute(): Response<T> = Response.success(
        try {
            toTry(delegate.execute())
        } catch (e: Throwable) {
            toFailure(e)
        } as T
    )

    /**
     * Both outcomes of the delegate end in the caller's onResponse; a network failure arrives as a
     * successful Response holding a Try.Failure, so this code never calls the caller's onFailure.
     */
    override fun handleCallback(callback: Callback<T>) = delegate.enqueue(object : Callback<Any> {
        override fun onResponse(call: Call<Any>, response: Response<Any>) =
            callback.onResponse(this@TryCall, Response.success(toTry(response) as T))

        override fun onFailure(call: Call<Any>, t: Throwable) =
            callback.onResponse(this@TryCall, Response.success(toFailure(t) as T))
    })

    /**
     * Clones the delegate so the copy can run on its own, and wraps it in a new TryCall.
     */
    override fun newCall(): TryCall<T> = TryCall(delegate.clone())

    override fun createTimeout(): Timeout = delegate.timeout()

    override fun isCanceled() = delegate.isCanceled

    private fun toTry(response: Response<Any>): Try<Any> {
        // A 2xx with no body, such as a 204, becomes Success(Unit) rather than a null value.
        if (response.isSuccessful) return Try.Success(response.body() ?: Unit)
        val url = delegate.request().url.toString()
        val code = response.code()
        // For example, a 503 becomes UnexpectedException wrapping ApiCallHttp500Exception(503,
        // url, ...), and the error body is not read.
        if (code >= 500) {
            return Try.Failure(SquireException.UnexpectedException(ApiCallHttp500Exception(code, url, HttpException(response))))
        }
        // Codes below 500 that are not successful, such as 400 or 404, read the error body once,
        // as empty text when there is none. The raw text is kept next to the parsed message.
        val body = response.errorBody()?.string().orEmpty()
        return Try.Failure(SquireException.HttpException(url, code, errorMessage(body), body))
    }

    /**
     * Order matters: SocketTimeoutException and UnknownHostException are IOException subclasses,
     * so they are checked before the general IOException branch. An IOException on a cancelled
     * call is labelled as a cancellation.
     */
    private fun toFailure(t: Throwable): Try.Failure {
        val method = delegate.request().method
        val url = delegate.request().url.toString()
        return Try.Failure(
            when (t) {
                is JsonDataException, is JsonEncodingException ->
                    SquireException.UnexpectedException(DataContractError(method, url, t))
                is SocketTimeoutException -> SquireException.NetworkException(ApiCallTimeoutException(method, url, t))
                is UnknownHostException -> SquireException.NetworkException(ApiCallDnsUnresolvedException(method, url, t))
                is IOException -> SquireException.NetworkException(
                    if (delegate.isCanceled) ApiCallWasCancelledException(method, url, t) else ApiCallIOException(method, url, t)
                )
                else -> SquireException.UnexpectedException(t)
            }
        )
    }

    /**
     * Tries the keyed single-message shape first, then a flat string-to-string map, and falls back
     * to Unexpected. A parse error or null in either step moves on to the next, so an empty body
     * ends as Unexpected.
     */
    private fun errorMessage(body: String): ErrorMessage =
        runCatching { keyedErrorAdapter.fromJson(body) }.getOrNull()?.let { ErrorMessage.Single(it.key, it.message) }
            ?: runCatching { messagesAdapter.fromJson(body) }.getOrNull()?.let { ErrorMessage.Multiple(null, it) }
            ?: ErrorMessage.Unexpected

    companion object {
        private val moshi = Moshi.Builder().build()
        private val keyedErrorAdapter = moshi.adapter(KeyedErrorMessage::class.java)
        /**
         * Parses bodies such as {"field":"message"}; a value that is not a string makes parsing
         * fail, and errorMessage falls back.
         */
        private val messagesAdapter = moshi.adapter<Map<String, String>>(
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
        )

        /**
         * Values for the interceptors of the calls under way, such as the refresh token.
         */
        val requestKeys: MutableMap<String, Any> = ConcurrentHashMap()

        /**
         * A later put with the same key replaces the earlier value.
         */
        fun putRequestKey(pair: Pair<String, Any>) {
            requestKeys[pair.first] = pair.second
        }

        fun removeRequestKey(key: String) {
            requestKeys.remove(key)
        }
    }
}
