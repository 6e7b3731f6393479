/*
 * Reads and writes the consent update body, an object with one required key, promotional, that
 * holds the nested answers. The nested object goes to the Promotional adapter Moshi supplies, so
 * this class only checks that the key is present and not null.
 */
package com.privovik.squire.data.features.consent.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConsentUpdateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ConsentUpdateRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("promotional")

    private val promotionalAdapter: JsonAdapter<ConsentUpdateRequest.Promotional> =
        moshi.adapter(ConsentUpdateRequest.Promotional::class.java, emptySet(), "promotional")

    override fun fromJson(reader: JsonReader): ConsentUpdateRequest {
        var promotional: ConsentUpdateRequest.Promotional? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for promotional throws unexpectedNull. An empty nested object {}
                // still parses, with both answers null.
                0 -> promotional = promotionalAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("promotional", "promotional", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent promotional key throws missingProperty once the object has ended.
        return ConsentUpdateRequest(promotional ?: throw Util.missingProperty("promotional", "promotional", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ConsentUpdateRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("promotional")
        promotionalAdapter.toJson(writer, value_.promotional)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ConsentUpdateRequest)"
}
