/*
 * Reads and writes the consent settings object with Moshi: two required booleans. fromJson gathers
 * them from the keys in any order and skips other keys. After the object ends it throws if either
 * flag is missing; toJson writes the phone flag and then the email flag.
 */
package com.privovik.squire.data.features.consent.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConsentConfigResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ConsentConfigResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("showPhoneConsent", "showEmailConsent")

    /**
     * One primitive boolean adapter, looked up once, serves both flags; the name passed here only
     * appears in error messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "showPhoneConsent")

    override fun fromJson(reader: JsonReader): ConsentConfigResponse {
        var showPhoneConsent: Boolean? = null
        var showEmailConsent: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null is not read as false: it throws unexpectedNull naming the field.
                0 -> showPhoneConsent = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("showPhoneConsent", "showPhoneConsent", reader)
                1 -> showEmailConsent = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("showEmailConsent", "showEmailConsent", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"showPhoneConsent":true} the email check throws missingProperty; no flag defaults
        // to false.
        return ConsentConfigResponse(
            showPhoneConsent ?: throw Util.missingProperty("showPhoneConsent", "showPhoneConsent", reader),
            showEmailConsent ?: throw Util.missingProperty("showEmailConsent", "showEmailConsent", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: ConsentConfigResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("showPhoneConsent")
        booleanAdapter.toJson(writer, value_.showPhoneConsent)
        writer.name("showEmailConsent")
        booleanAdapter.toJson(writer, value_.showEmailConsent)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ConsentConfigResponse)"
}
