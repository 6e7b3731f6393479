/*
 * Converts a checkout refund between JSON and Refund, which holds one required long, amount.
 * fromJson ignores every other key and fails when amount is null or absent; toJson writes a
 * one-key object.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.cart.api.CartCheckoutResponse.Refund
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class CartCheckoutResponse_RefundJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Refund>() {
    private val options: JsonReader.Options = JsonReader.Options.of("amount")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "amount"
    )

    override fun fromJson(
        reader: JsonReader,
    ): Refund {
        var amount: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"amount":1200} gives Refund(1200), and {"amount":null} throws here. {}
                // passes the loop and throws in the missingProperty check below.
                0 -> amount = longAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "amount", "amount", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Drops the whole value of an unknown key, nested objects included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Refund(
            amount = amount ?: throw missingProperty("amount", "amount", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Refund?,
    ) {
        // A null Refund is refused instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        longAdapter.toJson(writer, value.amount)
        writer.endObject()
    }

    /**
     * 49 = 21 + 27 + 1, the exact length built.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("CartCheckoutResponse.Refund").append(')')
    }
}
