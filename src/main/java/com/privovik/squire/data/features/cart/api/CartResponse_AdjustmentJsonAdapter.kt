/*
 * Reads and writes the JSON object for one cart adjustment with Moshi. fromJson takes the object's
 * keys in any order and matches each one against options by index. It hands each value to the
 * adapter built for that field in the constructor, and once the object closes it checks the
 * required fields and builds the Adjustment. toJson writes the three keys back in a fixed order
 * through the same adapters.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CartResponse_AdjustmentJsonAdapter(moshi: Moshi) : JsonAdapter<CartResponse.Adjustment>() {
    /**
     * Each name's position is the index selectName returns and the case fromJson matches, 0 for
     * type to 2 for note. Adding or reordering a name means moving the matching case too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "amount", "note")

    private val typeAdapter: JsonAdapter<CartResponse.Adjustment.Type> =
        moshi.adapter(CartResponse.Adjustment.Type::class.java, emptySet(), "type")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "amount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "note")

    override fun fromJson(reader: JsonReader): CartResponse.Adjustment {
        var type: CartResponse.Adjustment.Type? = null
        var amount: Long? = null
        var note: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> amount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                // note may be absent or JSON null; both leave it null, and neither throws.
                2 -> note = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // A key not in options gives -1. Its name and its whole value are skipped, so
                    // extra server fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // type and amount are required. A JSON null for either already threw unexpectedNull in the
        // loop, and an absent one throws missingProperty here. A key sent twice keeps its last
        // value.
        return CartResponse.Adjustment(
            type ?: throw Util.missingProperty("type", "type", reader),
            amount ?: throw Util.missingProperty("amount", "amount", reader),
            note,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CartResponse.Adjustment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        typeAdapter.toJson(writer, value_.type)
        writer.name("amount")
        longAdapter.toJson(writer, value_.amount)
        // Moshi's JsonWriter does not serialize nulls by default, so under that setting a null
        // note leaves the note key out of the output.
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartResponse.Adjustment)"
}
