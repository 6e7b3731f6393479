package com.privovik.squire.data.network.di.providers

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sits on the API client and tells its subscribers of every 401 the server answers, so the root
 * flow can sign the customer out; the response itself still reaches its caller.
 */
class Auth401Notifier : Interceptor {
    /**
     * One buffered slot with the oldest dropped, so tryEmit never blocks the call's thread. A 401
     * with no subscriber yet is lost.
     */
    private val errors = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun subscribe(): Flow<Unit> = errors

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request()).also { if (it.code == 401) errors.tryEmit(Unit) }
}
