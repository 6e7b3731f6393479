/*
 * Reads and writes GroupApptAvailabilityDayResponse as a JSON object whose keys are day,
 * availabilityPerDay and barberTimes, and all three are required. Each value goes through an
 * adapter fetched from Moshi at construction: a LocalDate adapter, a double adapter and a list
 * adapter whose per-barber elements go on to the adapters for the nested types. fromJson accepts
 * the keys in any order and skips unknown ones, while toJson writes the three keys in a fixed
 * order.
 */
package com.privovik.squire.data.features.times

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.time.LocalDate

class GroupApptAvailabilityDayResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GroupApptAvailabilityDayResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "day", "availabilityPerDay", "barberTimes"
    )

    /**
     * LocalDate has no built-in Moshi adapter, so constructing this class fails unless the given
     * Moshi instance can supply one.
     */
    private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(
        LocalDate::class.java, setOf(), "day"
    )

    /**
     * Kotlin's Double maps to the primitive double class here, so Moshi's built-in number adapter
     * handles this field.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType ?: Double::class.java, setOf(), "availabilityPerDay"
    )

    private val barberTimesAdapter: JsonAdapter<List<GroupApptAvailabilityDayResponse.GroupAppointmentBarberAvailabilityDayResponse>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                GroupApptAvailabilityDayResponse.GroupAppointmentBarberAvailabilityDayResponse::class.java
            ), setOf(), "barberTimes"
        )

    override fun toString(): String =
        "GeneratedJsonAdapter(GroupApptAvailabilityDayResponse)"

    override fun fromJson(reader: JsonReader): GroupApptAvailabilityDayResponse {
        var day: LocalDate? = null
        // The nullable locals mark keys not yet seen, and a key that appears twice keeps the last
        // value read. After the loop, any local still null becomes a missingProperty error.
        var availabilityPerDay: Double? = null
        var barberTimes: List<GroupApptAvailabilityDayResponse.GroupAppointmentBarberAvailabilityDayResponse>? =
            null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> day = localDateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "day", "day", reader
                )
                1 -> availabilityPerDay = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "availabilityPerDay", "availabilityPerDay", reader
                )
                2 -> barberTimes = barberTimesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "barberTimes", "barberTimes", reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with day and barberTimes but no availabilityPerDay gets this far and
        // throws missingProperty for that key, whereas "availabilityPerDay":null would already
        // have failed inside the loop.
        return GroupApptAvailabilityDayResponse(
            day = day ?: throw Util.missingProperty("day", "day", reader),
            availabilityPerDay = availabilityPerDay ?: throw Util.missingProperty(
                "availabilityPerDay", "availabilityPerDay", reader
            ),
            barberTimes = barberTimes ?: throw Util.missingProperty(
                "barberTimes", "barberTimes", reader
            )
        )
    }

    /**
     * Accepts only non-null values; callers writing an optional response need the nullSafe wrapper
     * named in the message.
     */
    override fun toJson(writer: JsonWriter, value_: GroupApptAvailabilityDayResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("day")
        localDateAdapter.toJson(writer, value_.day)
        writer.name("availabilityPerDay")
        doubleAdapter.toJson(writer, value_.availabilityPerDay)
        writer.name("barberTimes")
        barberTimesAdapter.toJson(writer, value_.barberTimes)
        writer.endObject()
    }
}
