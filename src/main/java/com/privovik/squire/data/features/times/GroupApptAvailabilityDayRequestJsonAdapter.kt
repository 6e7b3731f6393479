/*
 * Converts GroupApptAvailabilityDayRequest to and from a JSON object with one key, "appointments".
 * The list itself goes to a list adapter fetched from Moshi, which hands each element to whatever
 * adapter Moshi supplies for AppointmentInfo. Reading accepts unknown keys, but a null or absent
 * list is rejected.
 */
package com.privovik.squire.data.features.times

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GroupApptAvailabilityDayRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<GroupApptAvailabilityDayRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("appointments")

    private val appointmentsAdapter: JsonAdapter<List<GroupApptAvailabilityDayRequest.AppointmentInfo>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                GroupApptAvailabilityDayRequest.AppointmentInfo::class.java
            ), setOf(), "appointments"
        )

    override fun toString(): String = "GeneratedJsonAdapter(GroupApptAvailabilityDayRequest)"

    override fun fromJson(reader: JsonReader): GroupApptAvailabilityDayRequest {
        // Stays null until the key is read, so a null after the loop means the key never appeared.
        var appointments: List<GroupApptAvailabilityDayRequest.AppointmentInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, naming the key, and a repeated key overwrites
                // the earlier list.
                0 -> appointments = appointmentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "appointments", "appointments", reader
                )
                -1 -> {
                    // selectName returns -1 for any other key; both the name and its whole value
                    // must be consumed to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return GroupApptAvailabilityDayRequest(
            appointments = appointments ?: throw Util.missingProperty(
                "appointments", "appointments", reader
            )
        )
    }

    /**
     * Rejects a null request instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: GroupApptAvailabilityDayRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appointments")
        appointmentsAdapter.toJson(writer, value_.appointments)
        writer.endObject()
    }
}
