/*
 * Reads and writes a single AppointmentInfo as a JSON object with the keys id, barberId, timeslot
 * and serviceIds. fromJson scans keys in any order, holds each value in a nullable local, skips
 * unknown keys and builds the object only after the closing brace. A missing required key is
 * therefore reported at the end, while an explicit null on a required key fails as soon as it is
 * read. toJson writes all four keys in a fixed order.
 */
package com.privovik.squire.data.features.times

import com.squareup.moshi.internal.Util
import com.privovik.common.time.UtcDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GroupApptAvailabilityDayRequest_AppointmentInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GroupApptAvailabilityDayRequest.AppointmentInfo>() {
    /**
     * The index order here drives the when branches in fromJson: 0 is id, 1 is barberId, 2 is
     * timeslot and 3 is serviceIds.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "barberId",
        "timeslot",
        "serviceIds"
    )

    /**
     * Shared by id and barberId; the "id" label only appears in Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    private val utcDateTimeAdapter: JsonAdapter<UtcDateTime?> = moshi.adapter(
        UtcDateTime::class.java,
        emptySet(),
        "timeslot"
    )

    private val serviceIdsAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ),
        emptySet(),
        "serviceIds"
    )

    override fun toString(): String =
        "GeneratedJsonAdapter(GroupApptAvailabilityDayRequest.AppointmentInfo)"

    override fun fromJson(reader: JsonReader): GroupApptAvailabilityDayRequest.AppointmentInfo {
        var id: String? = null
        var barberId: String? = null
        var timeslot: UtcDateTime? = null
        var serviceIds: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> barberId = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("barberId", "barberId", reader)
                // Has no null check, so a JSON null and an absent key both leave timeslot null,
                // making it the one optional field.
                2 -> timeslot = utcDateTimeAdapter.fromJson(reader)
                3 -> serviceIds = serviceIdsAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("serviceIds", "serviceIds", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"id":"a","barberId":"b","serviceIds":[]} builds an AppointmentInfo with a null
        // timeslot, while dropping "barberId" makes missingProperty throw here.
        return GroupApptAvailabilityDayRequest.AppointmentInfo(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            barberId = barberId ?: throw Util.missingProperty("barberId", "barberId", reader),
            timeslot = timeslot,
            serviceIds = serviceIds ?: throw Util.missingProperty(
                "serviceIds",
                "serviceIds",
                reader
            )
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: GroupApptAvailabilityDayRequest.AppointmentInfo?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("barberId")
        stringAdapter.toJson(writer, value_.barberId)
        // The key is written even when timeslot is null, and what appears as its value is left to
        // the UtcDateTime adapter.
        writer.name("timeslot")
        utcDateTimeAdapter.toJson(writer, value_.timeslot)
        writer.name("serviceIds")
        serviceIdsAdapter.toJson(writer, value_.serviceIds)
        writer.endObject()
    }
}
