/*
 * Reads and writes the JSON object for one barber's tip in the cart: a barber id and an amount,
 * both required. fromJson fills two locals from the keys in any order and skips any other key.
 * After the object ends it throws if either local is still null; toJson writes both keys in a
 * fixed order.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CartResponse_BarberTipJsonAdapter(moshi: Moshi) : JsonAdapter<CartResponse.BarberTip>() {
    /**
     * Index 0 is barberId and index 1 is amount, the two cases in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("barberId", "amount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "barberId")

    /**
     * The amount is a primitive long, so fromJson rejects a JSON null for it with unexpectedNull
     * instead of reading zero.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "amount")

    override fun fromJson(reader: JsonReader): CartResponse.BarberTip {
        var barberId: String? = null
        var amount: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> barberId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("barberId", "barberId", reader)
                1 -> amount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent field throws missingProperty here. For {"barberId":"b1"} the amount check
        // fails.
        return CartResponse.BarberTip(
            barberId ?: throw Util.missingProperty("barberId", "barberId", reader),
            amount ?: throw Util.missingProperty("amount", "amount", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: CartResponse.BarberTip?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("barberId")
        stringAdapter.toJson(writer, value_.barberId)
        writer.name("amount")
        longAdapter.toJson(writer, value_.amount)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartResponse.BarberTip)"
}
