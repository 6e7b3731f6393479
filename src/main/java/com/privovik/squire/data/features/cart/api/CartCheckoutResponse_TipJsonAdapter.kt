/*
 * Converts the checkout-level tip between JSON and Tip, a different type from the per-item
 * Item.Tip. amount is a required long, while percentage is an optional Int. fromJson accepts the
 * keys in any order, and toJson writes percentage before amount.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.cart.api.CartCheckoutResponse.Tip
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class CartCheckoutResponse_TipJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Tip>() {
    private val options: JsonReader.Options = JsonReader.Options.of("percentage", "amount")

    /**
     * Boxed Int, so a null or absent percentage reads as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "percentage"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "amount"
    )

    override fun fromJson(
        reader: JsonReader,
    ): Tip {
        var percentage: Int? = null
        var amount: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"percentage":null,"amount":500} yields Tip(percentage = null, amount =
                // 500). {"percentage":15} fails after the loop because amount is missing.
                0 -> percentage = nullableIntAdapter.fromJson(reader)

                1 -> amount = longAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "amount", "amount", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Tip(
            percentage = percentage,
            amount = amount ?: throw missingProperty("amount", "amount", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Tip?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // A null percentage goes to the writer, whose serializeNulls setting decides whether the
        // pair appears.
        writer.name("percentage")
        nullableIntAdapter.toJson(writer, value.percentage)
        writer.name("amount")
        longAdapter.toJson(writer, value.amount)
        writer.endObject()
    }

    /**
     * 46 = 21 + 24 + 1, the exact length built.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CartCheckoutResponse.Tip").append(')')
    }
}
