/*
 * Converts one tax entry of a checkout response between JSON and a Tax with three required fields:
 * the strings id and name, and the boolean addToPrice. fromJson reads the keys in any order and
 * builds Tax only after the object ends. toJson writes the keys back under the same names, so its
 * output parses again through fromJson.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.cart.api.CartCheckoutResponse.Item.AppointmentResponse.Service.Tax
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class CartCheckoutResponse_Item_AppointmentResponse_Service_TaxJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Tax>() {
    /**
     * selectName returns the position of a key in this list, so indexes 0 to 2 in fromJson must
     * follow this order; a key not in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "addToPrice")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "addToPrice"
    )

    override fun fromJson(
        reader: JsonReader,
    ): Tax {
        var id: String? = null
        var name: String? = null
        var addToPrice: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails here at once, while an absent key fails only after endObject.
                // If a key is repeated, its last value wins.
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "id", "id", reader
                )

                1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "name", "name", reader
                )

                2 -> addToPrice = booleanAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "addToPrice", "addToPrice", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects and arrays included, so
                    // extra server fields do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Tax(
            id = id ?: throw missingProperty("id", "id", reader),
            name = name ?: throw missingProperty("name", "name", reader),
            addToPrice = addToPrice ?: throw missingProperty("addToPrice", "addToPrice", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Tax?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("addToPrice")
        booleanAdapter.toJson(writer, value.addToPrice)
        writer.endObject()
    }

    /**
     * 79 is the exact length of the result: a 21-character prefix, the 57-character type name and
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(79) {
        append("GeneratedJsonAdapter(").append("CartCheckoutResponse.Item.AppointmentResponse.Service.Tax").append(')')
    }
}
