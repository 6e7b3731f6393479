/*
 * Converts one availability slot between JSON and
 * BarberAvailabilityDayResponse.BarberAvailabilityTimeResponse, an object with "time" (read and
 * written by whatever ZonedDateTime adapter Moshi supplies) and "available" (a boolean). Writing
 * always emits both fields in that fixed order. Reading accepts the fields in any order and skips
 * unknown ones. It fails if either field is explicitly null or absent.
 */
package com.privovik.squire.data.features.times

import com.squareup.moshi.internal.Util
import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.time.ZonedDateTime

internal class BarberAvailabilityDayResponse_BarberAvailabilityTimeResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BarberAvailabilityDayResponse.BarberAvailabilityTimeResponse>() {
    /**
     * The order here sets the indexes selectName returns: 0 for "time", 1 for "available" and -1
     * for any other name, so it must stay in step with the branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("time", "available")

    private val timeAdapter: JsonAdapter<ZonedDateTime> =
        moshi.adapter(ZonedDateTime::class.java, emptySet(), "time")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "available")

    override fun toJson(
        writer: JsonWriter,
        value: BarberAvailabilityDayResponse.BarberAvailabilityTimeResponse?,
    ) {
        // A null value is rejected instead of being written as JSON null, so callers that need
        // null must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("time")
        timeAdapter.toJson(writer, value.time)
        writer.name("available")
        booleanAdapter.toJson(writer, value.available)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): BarberAvailabilityDayResponse.BarberAvailabilityTimeResponse {
        var _reader = reader
        _reader.beginObject()
        var time: ZonedDateTime? = null
        var available: Boolean? = null
        while (_reader.hasNext()) {
            // For {"time":…,"extra":1,"available":true}, "extra" yields -1 and both its name and
            // value are skipped without affecting the result.
            when (_reader.selectName(options)) {
                -1 -> {
                    _reader.skipName()
                    _reader.skipValue()
                }

                0 -> {
                    time = timeAdapter.fromJson(_reader)
                    // An explicit JSON null throws unexpectedNull here, while an omitted key is
                    // caught later by missingProperty, so the two cases report different errors.
                    if (time == null) {
                        throw Util.unexpectedNull("time", "time", _reader)
                    }
                }

                1 -> {
                    available = booleanAdapter.fromJson(_reader)
                    available = available
                        ?: throw Util.unexpectedNull("available", "available", _reader)
                }
            }
        }
        _reader.endObject()
        // If a key repeats, the later value wins because each branch overwrites the local. The
        // missing-field checks run only after the whole object has been consumed.
        return BarberAvailabilityDayResponse.BarberAvailabilityTimeResponse(
            time
                ?: throw Util.missingProperty("time", "time", _reader),
            available
                ?: throw Util.missingProperty("available", "available", _reader)
        )
    }

    override fun toString(): String = ToStringBuilderHelper.build(
        82,
        "GeneratedJsonAdapter(BarberAvailabilityDayResponse.BarberAvailabilityTimeResponse)"
    )
}
