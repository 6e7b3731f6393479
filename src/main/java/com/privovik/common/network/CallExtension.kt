/*
 * Runs a Retrofit call synchronously and unwraps its Try body. When the body is null, it returns a
 * Failure holding an UnexpectedException that names the request URL.
 */
package com.privovik.common.network

import auth.RefreshToken
import com.privovik.common.trymonad.Try
import com.privovik.common.trymonad.adapter.TryCall
import retrofit2.Call

fun <T : Any> Call<Try<T>>.toTry(): Try<T> = execute().body() ?: Try.Failure(
    SquireException.UnexpectedException(IllegalStateException("no result for: ${request().url}")),
)

// The refresh token is registered for the duration of the call only.
fun <T : Any> Call<Try<T>>.executeWithRefreshToken(refreshToken: RefreshToken): Try<T> {
    // The key is removed in finally, so it is cleared even when execute throws.
    TryCall.putRequestKey(Pair("RefreshToken", refreshToken))
    return try {
        toTry()
    } finally {
        TryCall.removeRequestKey("RefreshToken")
    }
}
