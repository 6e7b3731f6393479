/*
 * Reads and writes CartResponse.GiftCard, a JSON object with a single required string code.
 * Unknown keys are skipped, while a missing or null code fails the whole parse.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CartResponse_GiftCardJsonAdapter(moshi: Moshi) : JsonAdapter<CartResponse.GiftCard>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "code"
    )
    /**
     * The name argument only labels this lookup in Moshi's error reporting.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "code"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(CartResponse.GiftCard)"
    }

    override fun fromJson(reader: JsonReader): CartResponse.GiftCard {
        reader.beginObject()
        var code: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // {"code":null} fails here with unexpectedNull. A repeated code key keeps its
                    // last value.
                    code = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "code",
                            "code",
                            reader
                        )
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {} reaches this point with code still null and fails with missingProperty.
        // {"code":"A","x":1} yields GiftCard("A"), because x was skipped.
        return CartResponse.GiftCard(
            code ?: throw Util.missingProperty(
                "code",
                "code",
                reader
            )
        )
    }

    /**
     * Writing a null GiftCard throws; callers must use nullSafe() to write one.
     */
    override fun toJson(writer: JsonWriter, value: CartResponse.GiftCard?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("code")
            stringAdapter.toJson(
                writer,
                value.code
            )
            writer.endObject()
        }
    }
}
