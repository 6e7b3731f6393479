/*
 * Reads and writes a cart's booking info, an object whose one field, dateTime, is optional. The
 * constructor only looks up the adapter Moshi has registered for UtcDateTime, and that adapter
 * does the parsing.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.common.time.UtcDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CartResponse_BookingInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CartResponse.BookingInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dateTime")

    private val nullableUtcDateTimeAdapter: JsonAdapter<UtcDateTime?> =
        moshi.adapter(UtcDateTime::class.java, emptySet(), "dateTime")

    override fun fromJson(reader: JsonReader): CartResponse.BookingInfo {
        var dateTime: UtcDateTime? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null and an absent dateTime both give a BookingInfo with a null dateTime;
                // nothing here throws for a missing field.
                0 -> dateTime = nullableUtcDateTimeAdapter.fromJson(reader)
                -1 -> {
                    // Any other key is skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CartResponse.BookingInfo(dateTime)
    }

    override fun toJson(writer: JsonWriter, value_: CartResponse.BookingInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dateTime")
        // Under Moshi's default of not serializing nulls, a null dateTime leaves the key out, so
        // the output is an empty object.
        nullableUtcDateTimeAdapter.toJson(writer, value_.dateTime)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartResponse.BookingInfo)"
}
