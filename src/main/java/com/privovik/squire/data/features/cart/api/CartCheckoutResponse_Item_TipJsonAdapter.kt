/*
 * Converts a per-item tip between JSON and Item.Tip, whose three fields id, barberId and amount
 * are all required. fromJson fails on a null or missing value for any of them. toJson writes them
 * back under the same names, so its output parses again through fromJson.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.cart.api.CartCheckoutResponse.Item.Tip
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class CartCheckoutResponse_Item_TipJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Tip>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "barberId",
        "amount")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * Primitive long: amount must be a JSON number, and a null fails in branch 2.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "amount"
    )

    override fun fromJson(
        reader: JsonReader,
    ): Tip {
        var id: String? = null
        var barberId: String? = null
        // Example: {"id":"t1","barberId":"b1","amount":500,"note":"x"} sets all three fields and
        // skips note through the -1 branch.
        var amount: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated id key overwrites the earlier value; only the last one reaches Tip.
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "id", "id", reader
                )

                1 -> barberId = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "barberId", "barberId", reader
                )

                2 -> amount = longAdapter.fromJson(reader) ?: throw unexpectedNull(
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
        // Missing keys are detected only here, after endObject, so the error comes after the whole
        // object has been consumed.
        return Tip(
            id = id ?: throw missingProperty("id", "id", reader),
            barberId = barberId ?: throw missingProperty("barberId", "barberId", reader),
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
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("barberId")
        stringAdapter.toJson(writer, value.barberId)
        writer.name("amount")
        longAdapter.toJson(writer, value.amount)
        writer.endObject()
    }

    /**
     * 51 equals 21 + 29 + 1, the length of the text built.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("CartCheckoutResponse.Item.Tip").append(')')
    }
}
