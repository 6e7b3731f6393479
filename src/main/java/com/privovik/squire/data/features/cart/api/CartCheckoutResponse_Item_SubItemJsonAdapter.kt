/*
 * Converts a sub-item of a checkout item between JSON and SubItem. id, name and type are required
 * strings, and referenceId is the only optional one. fromJson reads keys in any order. It rejects
 * a null required value at once and a missing one after the object ends. toJson writes the four
 * keys in option order.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.cart.api.CartCheckoutResponse.Item.SubItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class CartCheckoutResponse_Item_SubItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubItem>() {
    /**
     * This order fixes the when indexes: id is 0, referenceId is 1, name is 2 and type is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "referenceId",
        "name", "type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * Used only for referenceId, so a JSON null there is kept as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "referenceId"
    )

    override fun fromJson(
        reader: JsonReader,
    ): SubItem {
        var id: String? = null
        var referenceId: String? = null
        var name: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "id", "id", reader
                )

                // No null check here, unlike the other three branches.
                1 -> referenceId = nullableStringAdapter.fromJson(reader)
                2 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "name", "name", reader
                )

                3 -> type = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "type", "type", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"x","name":"Cut","type":"service"} gives referenceId null. With
        // "name":null instead, parsing throws in branch 2 before this point.
        return SubItem(
            id = id ?: throw missingProperty("id", "id", reader),
            referenceId = referenceId,
            name = name ?: throw missingProperty("name", "name", reader),
            type = type ?: throw missingProperty("type", "type", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: SubItem?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        // A null referenceId is passed on to the writer, whose serializeNulls setting decides
        // whether the pair is emitted.
        writer.name("referenceId")
        nullableStringAdapter.toJson(writer, value.referenceId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    /**
     * 55 matches the result length: 21 + 33 + 1.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("CartCheckoutResponse.Item.SubItem").append(')')
    }
}
