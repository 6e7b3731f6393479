/*
 * Presents a Retrofit Call<In> as a Call<Out>. Executed state, cancel and request are forwarded to
 * the wrapped call. Enqueue, clone and timeout are final and route through three abstract hooks,
 * which are the only points a subclass can change.
 */
package com.privovik.common.trymonad.adapter

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback

abstract class CallDelegate<In, Out>(proxy: Call<In>) : Call<Out> {

    val delegate: Call<In> = proxy

    final override fun enqueue(callback: Callback<Out>) = handleCallback(callback)
    final override fun isExecuted() = delegate.isExecuted
    final override fun cancel() = delegate.cancel()
    final override fun timeout(): Timeout = createTimeout()
    final override fun request(): Request = delegate.request()

    final override fun clone(): Call<Out> = newCall()

    abstract fun handleCallback(callback: Callback<Out>)
    abstract fun newCall(): TryCall<Out>
    abstract fun createTimeout(): Timeout
}
