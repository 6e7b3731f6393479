/*
 * Reads and writes AppointmentServiceRequest as a JSON object whose only known key is serviceId,
 * using Moshi's String adapter for the value.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppointmentServiceRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AppointmentServiceRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("serviceId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "serviceId")

    override fun fromJson(reader: JsonReader): AppointmentServiceRequest {
        var serviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for serviceId and -1 for any other key, whose name and value are
            // then skipped. A repeated serviceId keeps the last value.
            when (reader.selectName(options)) {
                0 -> serviceId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("serviceId", "serviceId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A null value throws as soon as it is read; an absent key is found only here, after the
        // whole object.
        return AppointmentServiceRequest(
            serviceId = serviceId ?: throw Util.missingProperty("serviceId", "serviceId", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppointmentServiceRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("serviceId")
        stringAdapter.toJson(writer, value_.serviceId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AppointmentServiceRequest)"
}
