/*
 * Retrofit call adapter that reports type as the body type to convert and wraps each call in a
 * TryCall.
 */
package com.privovik.common.trymonad.adapter

import com.privovik.common.trymonad.Try
import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type

class TryCallAdapter(private val type: Type) : CallAdapter<Any, Call<Try<Any>>> {
    override fun responseType(): Type = type

    override fun adapt(call: Call<Any>): Call<Try<Any>> = TryCall(call)
}
