/*
 * Reads and writes ShopServiceResponse.Range as a JSON object with Long fields "min" and "max".
 * fromJson walks the object in any key order and keeps each value in a nullable local. It builds
 * the Range only after the object closes and both values were seen. toJson writes both keys back
 * in a fixed order through the same Long adapter.
 */
package com.privovik.squire.data.features.services.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ShopServiceResponse_RangeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShopServiceResponse.Range>() {
    private val options: JsonReader.Options = JsonReader.Options.of("min", "max")

    /**
     * One Long adapter is shared by both fields.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "min")

    override fun toString(): String = "GeneratedJsonAdapter(${"ShopServiceResponse.Range"})"

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ShopServiceResponse.Range {
        var min: Long? = null
        var max: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for either key throws instead of leaving the local null,
                // so {"min":null,"max":5} fails here on "min".
                0 -> min = longAdapter.fromJson(reader) ?: throw unexpectedNull("min", "min", reader)
                1 -> max = longAdapter.fromJson(reader) ?: throw unexpectedNull("max", "max", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so {"min":3} throws missingProperty for
        // "max".
        return ShopServiceResponse.Range(
            min = min ?: throw missingProperty("min", "min", reader),
            max = max ?: throw missingProperty("max", "max", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ShopServiceResponse.Range?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("min")
        longAdapter.toJson(writer, value.min)
        writer.name("max")
        longAdapter.toJson(writer, value.max)
        writer.endObject()
    }
}
