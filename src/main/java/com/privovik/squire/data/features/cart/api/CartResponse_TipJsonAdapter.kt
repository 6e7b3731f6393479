/*
 * Reads and writes CartResponse.Tip as a JSON object with Moshi, using one child adapter for the
 * optional percentage and one for the required amount. fromJson collects both values in locals
 * while scanning keys in any order, then builds the Tip only if amount was found. toJson writes
 * both keys and rejects a null Tip.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CartResponse_TipJsonAdapter(
    moshi: Moshi,
) : JsonAdapter < CartResponse.Tip > () {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "percentage",
        "amount",
    )

    /**
     * Uses the boxed Int type because percentage may be absent or null; for example,
     * {"amount":250} reads as Tip(null, 250).
     */
    private val percentageAdapter: JsonAdapter < Int ? > = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "percentage",
    )

    private val amountAdapter: JsonAdapter < Long > = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "amount",
    )

    override fun fromJson(reader: JsonReader): CartResponse.Tip {
        var percentage: Int? = null

        reader.beginObject()

        var amount: Long? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> percentage = percentageAdapter.fromJson(reader)
                // An amount that is present but null fails here at once, while an absent amount
                // fails only after the loop.
                1 -> {
                    amount = amountAdapter.fromJson(reader)
                    if (amount == null) {
                        throw unexpectedNull(
                            "amount",
                            "amount",
                            reader,
                        )
                    }
                }
                -1 -> {
                    // Skips any other key together with its value, however deeply nested.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // amount is the only required key, so the Tip is built as soon as amount is known to be
        // non-null; a repeated key keeps its last value.
        if (amount != null) {
            return CartResponse.Tip(
                percentage,
                /* amount = */
                amount.toLong(),
            )
        }
        throw missingProperty("amount", "amount", reader)
    }

    override fun toJson(writer: JsonWriter, value: CartResponse.Tip?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("percentage")
        percentageAdapter.toJson(writer, value.percentage)
        writer.name("amount")
        amountAdapter.toJson(writer, value.amount)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(")
        append("CartResponse.Tip")
        append(')')
    }
}
