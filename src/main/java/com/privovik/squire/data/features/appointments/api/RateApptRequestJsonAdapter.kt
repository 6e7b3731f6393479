/*
 * Reads and writes RateApptRequest as a JSON object with a required integer appointmentRating and
 * an optional appointmentReview string. Other keys are skipped when reading.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RateApptRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RateApptRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("appointmentRating", "appointmentReview")

    /**
     * Looked up for the primitive int type, so this adapter is not wrapped to accept null.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "appointmentRating")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "appointmentReview")

    override fun fromJson(reader: JsonReader): RateApptRequest {
        var appointmentRating: Int? = null
        var appointmentReview: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> appointmentRating = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("appointmentRating", "appointmentRating", reader)
                // An absent review and a JSON null review both leave appointmentReview null.
                1 -> appointmentReview = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the rating is checked here; a request without one fails with a missing-property
        // error.
        return RateApptRequest(
            appointmentRating = appointmentRating
                ?: throw Util.missingProperty("appointmentRating", "appointmentRating", reader),
            appointmentReview = appointmentReview,
        )
    }

    override fun toJson(writer: JsonWriter, value_: RateApptRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appointmentRating")
        intAdapter.toJson(writer, value_.appointmentRating)
        // The review key is written even for a null review. Whether it then appears as JSON null
        // depends on the writer's serializeNulls setting.
        writer.name("appointmentReview")
        nullableStringAdapter.toJson(writer, value_.appointmentReview)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RateApptRequest)"
}
