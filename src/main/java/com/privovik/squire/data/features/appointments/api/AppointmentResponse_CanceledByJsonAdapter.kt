/*
 * Reads and writes the canceledBy object, whose only field, cancelBy, is an optional string.
 */
package com.privovik.squire.data.features.appointments.api

import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AppointmentResponse_CanceledByJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AppointmentResponse.CanceledBy>() {
    val options: JsonReader.Options =
        JsonReader.Options.of(
            "cancelBy",
        )

    val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "cancelBy",
        )

    /**
     * Unknown keys are skipped; when cancelBy is absent or JSON null the result has a null
     * cancelBy, so an empty object still parses.
     */
    override fun fromJson(reader: JsonReader): AppointmentResponse.CanceledBy {
        var cancelBy: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A repeated cancelBy key keeps the last value.
                0 -> cancelBy = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // No defaults or mask are involved, so the constructor is called directly.
        return AppointmentResponse.CanceledBy(
            cancelBy = cancelBy,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: AppointmentResponse.CanceledBy?,
    ) {
        // Only the wrapper object is refused when null; a null cancelBy inside is handed to
        // stringAdapter as it is.
        if (value == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()
        writer.name("cancelBy")
        stringAdapter.toJson(writer, value.cancelBy)
        writer.endObject()
    }

    override fun toString(): String {
        // 52 is length of GeneratedJsonAdapter(AppointmentResponse.CanceledBy)
        return ToStringBuilderHelper.build(52, "GeneratedJsonAdapter(AppointmentResponse.CanceledBy)")
    }
}
