package com.privovik.squire.data.network.di.providers

import com.privovik.common.trymonad.adapter.KeyedErrorMessage
import com.privovik.resources.R
import com.privovik.resources.Text
import com.squareup.moshi.Moshi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sits on the API client and tells its subscribers of every 503, with the server's message when
 * the body carries one and the generic error text otherwise.
 */
class Maintenance503Notifier : Interceptor {
    /**
     * One buffered slot with the oldest dropped, so tryEmit never blocks the call's thread. A 503
     * with no subscriber yet is lost.
     */
    private val messages = MutableSharedFlow<Text>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val messageAdapter = Moshi.Builder().build().adapter(KeyedErrorMessage::class.java)

    fun subscribe(): Flow<Text> = messages

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // The 503 response is returned unchanged, so the caller sees its own failure as well.
        if (response.code == 503) {
            // peekBody leaves the body for the caller, which still gets its failure.
            val message = runCatching { messageAdapter.fromJson(response.peekBody(64 * 1024).string()) }.getOrNull()
            // A parse that fails, a body cut at 64 KiB, or a JSON null all fall back to the
            // generic error text.
            messages.tryEmit(message?.let { Text.PlainText(it.message) } ?: Text.ResText(R.string.generic_error))
        }
        return response
    }
}
