/*
 * Supplies a TryCallAdapter to Retrofit only for service return types shaped Call<Try<...>>.
 */
package com.privovik.common.trymonad.adapter

import com.privovik.common.trymonad.Try

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class TryAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<out Any, out Any>? {

        val type: Type = getRawType(returnType)

        if (type is Class<*> && type == Call::class.java) {

            // A raw Call without type arguments, or a Call of anything other than Try, gets null,
            // so Retrofit moves on to another factory.
            return if (returnType is ParameterizedType) {

                val upperBound: Type = getParameterUpperBound(0, returnType)
                val rawUpperBound: Type = getRawType(upperBound)

                if (rawUpperBound == Try::class.java) {
                    // For Call<Try<User>> the adapter is built with User. A Try without type
                    // arguments falls back to Void.
                    if (upperBound is ParameterizedType) {
                        TryCallAdapter(getParameterUpperBound(0, upperBound))
                    } else {
                        TryCallAdapter(Void::class.java)
                    }
                } else {
                    null
                }
            } else {
                null
            }
        } else {
            return null
        }
    }
}
