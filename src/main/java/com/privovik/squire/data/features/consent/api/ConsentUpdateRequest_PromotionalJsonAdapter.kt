/*
 * Reads and writes the nested promotional answers, email and phone, each an optional boolean. A
 * missing or null field never throws here; it just ends up null.
 */
package com.privovik.squire.data.features.consent.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConsentUpdateRequest_PromotionalJsonAdapter(moshi: Moshi) : JsonAdapter<ConsentUpdateRequest.Promotional>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email", "phone")

    /**
     * The adapter is for a boxed Boolean, so a JSON null reads as null. One adapter serves both
     * keys, and the name passed here is only for error messages.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "email")

    override fun fromJson(reader: JsonReader): ConsentUpdateRequest.Promotional {
        var email: Boolean? = null
        var phone: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> email = nullableBooleanAdapter.fromJson(reader)
                1 -> phone = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    // Keys not in options are skipped together with their values.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ConsentUpdateRequest.Promotional(email, phone)
    }

    override fun toJson(writer: JsonWriter, value_: ConsentUpdateRequest.Promotional?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        // Under Moshi's default writer, which does not serialize nulls, a null answer leaves its
        // key out of the output.
        nullableBooleanAdapter.toJson(writer, value_.email)
        writer.name("phone")
        nullableBooleanAdapter.toJson(writer, value_.phone)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ConsentUpdateRequest.Promotional)"
}
