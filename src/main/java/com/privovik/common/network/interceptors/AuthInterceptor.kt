package com.privovik.common.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Signs each request with the session token while there is one; without a token the request goes
 * out as it is.
 */
class AuthInterceptor(private val token: () -> String?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read on each request, so a new or cleared token takes effect on the next
        // call.
        val token = token() ?: return chain.proceed(chain.request())
        // header replaces any Authorization already on the request.
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}
