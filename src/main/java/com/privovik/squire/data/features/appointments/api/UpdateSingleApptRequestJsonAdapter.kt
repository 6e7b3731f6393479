/*
 * Reads and writes UpdateSingleApptRequest as a JSON object with one required key, dateTime. Its
 * value is converted by the UtcDateTime adapter registered with Moshi.
 */
package com.privovik.squire.data.features.appointments.api

import com.privovik.common.time.UtcDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateSingleApptRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateSingleApptRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dateTime")

    private val utcDateTimeAdapter: JsonAdapter<UtcDateTime> =
        moshi.adapter(UtcDateTime::class.java, emptySet(), "dateTime")

    override fun fromJson(reader: JsonReader): UpdateSingleApptRequest {
        var dateTime: UtcDateTime? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null dateTime throws at once. Unknown keys are skipped, and a repeated
                // dateTime keeps the last value.
                0 -> dateTime = utcDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dateTime", "dateTime", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing dateTime is known only once the object ends, so it is checked after endObject.
        return UpdateSingleApptRequest(dateTime ?: throw Util.missingProperty("dateTime", "dateTime", reader))
    }

    override fun toJson(writer: JsonWriter, value_: UpdateSingleApptRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dateTime")
        // Writes the time in whatever form the UtcDateTime adapter chooses.
        utcDateTimeAdapter.toJson(writer, value_.dateTime)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UpdateSingleApptRequest)"
}
