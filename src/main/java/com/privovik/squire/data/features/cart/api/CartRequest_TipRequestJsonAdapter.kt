/*
 * Converts between JSON and a CartRequest tip. Both barberId and amount are optional and nullable,
 * so fromJson never fails because a field is absent or null.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CartRequest_TipRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CartRequest.TipRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("barberId", "amount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "barberId")

    /**
     * Boxed Long adapter, so amount can be null, unlike the primitive long used for payment
     * amounts.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "amount")

    override fun fromJson(reader: JsonReader): CartRequest.TipRequest {
        var barberId: String? = null
        var amount: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> barberId = nullableStringAdapter.fromJson(reader)
                1 -> amount = nullableLongAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are passed by position, so this relies on barberId being the first constructor
        // parameter and amount the second. An empty object {} gives TipRequest(null, null).
        return CartRequest.TipRequest(barberId, amount)
    }

    override fun toJson(writer: JsonWriter, value_: CartRequest.TipRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written in every case, and null values are passed to the nullable adapters
        // as they are.
        writer.beginObject()
        writer.name("barberId")
        nullableStringAdapter.toJson(writer, value_.barberId)
        writer.name("amount")
        nullableLongAdapter.toJson(writer, value_.amount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartRequest.TipRequest)"
}
