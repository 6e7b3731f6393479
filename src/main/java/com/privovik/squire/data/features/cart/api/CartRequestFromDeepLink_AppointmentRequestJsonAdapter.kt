/*
 * Converts CartRequestFromDeepLink.AppointmentRequest to and from JSON with Moshi's streaming API,
 * using one nullable string adapter for both fields. Reading loops over the object's keys, matches
 * each by index against options, and builds the object after endObject; writing emits customerId
 * and then barberId. Both fields are nullable, so a missing or null key just leaves that field
 * null and no field is required.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CartRequestFromDeepLink_AppointmentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CartRequestFromDeepLink.AppointmentRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("customerId", "barberId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "customerId")
    override fun fromJson(reader: JsonReader): CartRequestFromDeepLink.AppointmentRequest {
        var customerId: String? = null
        var barberId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is customerId and 1 is barberId, matching the order given to
            // JsonReader.Options.of, so reordering that list means reordering these branches too.
            when (reader.selectName(options)) {
                0 -> customerId = nullableStringAdapter.fromJson(reader)
                1 -> barberId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CartRequestFromDeepLink.AppointmentRequest(
            customerId = customerId,
            barberId = barberId,
        )
    }

    /**
     * A null value throws NullPointerException instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: CartRequestFromDeepLink.AppointmentRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customerId")
        nullableStringAdapter.toJson(writer, value.customerId)
        writer.name("barberId")
        nullableStringAdapter.toJson(writer, value.barberId)
        writer.endObject()
    }

    override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(").append("CartRequestFromDeepLink.AppointmentRequest").append(')')
    }
}
