/*
 * Converts a day's grouped availability between JSON and
 * BarberAvailabilityDayResponse.BarberAvailabilityTimesResponse, an object holding three lists of
 * slots under "morning", "afternoon" and "evening". One list adapter from Moshi serves all three
 * fields, and Moshi resolves the adapter used for each slot inside a list. Reading tolerates any
 * field order and unknown keys. All three lists must be present and non-null, but an empty list is
 * accepted.
 */
package com.privovik.squire.data.features.times

import com.squareup.moshi.internal.Util
import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class BarberAvailabilityDayResponse_BarberAvailabilityTimesResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BarberAvailabilityDayResponse.BarberAvailabilityTimesResponse>() {
    /**
     * selectName maps "morning" to 0, "afternoon" to 1 and "evening" to 2, with -1 for anything
     * else; the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("morning", "afternoon", "evening")

    /**
     * The list type is built from MutableList and the element class. The single adapter is shared
     * by all three fields, even though only "morning" is passed to the lookup.
     */
    private val listAdapter: JsonAdapter<List<BarberAvailabilityDayResponse.BarberAvailabilityTimeResponse>> =
        moshi.adapter(Types.newParameterizedType(
            MutableList::class.java,
            BarberAvailabilityDayResponse.BarberAvailabilityTimeResponse::class.java
        ), emptySet(), "morning")


    override fun toJson(
        writer: JsonWriter,
        value: BarberAvailabilityDayResponse.BarberAvailabilityTimesResponse?,
    ) {
        // Null is refused rather than written as JSON null, so a nullable value needs nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output always uses the order morning, afternoon, evening, whatever order the input had.
        writer.beginObject()
        writer.name("morning")
        listAdapter.toJson(writer, value.morning)
        writer.name("afternoon")
        listAdapter.toJson(writer, value.afternoon)
        writer.name("evening")
        listAdapter.toJson(writer, value.evening)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): BarberAvailabilityDayResponse.BarberAvailabilityTimesResponse {
        var _reader = reader
        _reader.beginObject()
        var morning: List<BarberAvailabilityDayResponse.BarberAvailabilityTimeResponse>? =
            null
        var afternoon:
                List<BarberAvailabilityDayResponse.BarberAvailabilityTimeResponse>?
        = null
        var evening:
                List<BarberAvailabilityDayResponse.BarberAvailabilityTimeResponse>?
        = null
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    _reader.skipName()
                    _reader.skipValue()
                }

                0 -> {
                    morning = listAdapter.fromJson(_reader)
                    // For {"morning":null,…} this throws unexpectedNull naming morning, whereas
                    // leaving the key out entirely is reported by missingProperty below.
                    if (morning == null) {
                        throw Util.unexpectedNull("morning", "morning",
                            _reader)
                    }
                }

                1 -> {
                    afternoon = listAdapter.fromJson(_reader)
                    if (afternoon == null) {
                        throw Util.unexpectedNull("afternoon",
                            "afternoon", _reader)
                    }
                }

                2 -> {
                    evening = listAdapter.fromJson(_reader)
                    if (evening == null) {
                        throw Util.unexpectedNull("evening", "evening",
                            _reader)
                    }
                }
            }
        }
        _reader.endObject()
        // The checks run in argument order, so {"morning":[],"evening":[]} fails on afternoon with
        // missingProperty, while three empty lists succeed. A repeated key keeps its last value.
        return BarberAvailabilityDayResponse.BarberAvailabilityTimesResponse(
            morning
                ?: throw Util.missingProperty("morning", "morning", _reader),
            afternoon
                ?: throw Util.missingProperty("afternoon", "afternoon", _reader),
            evening
                ?: throw Util.missingProperty("evening", "evening", _reader),
        )
    }

    override fun toString(): String = ToStringBuilderHelper.build(
        83,
        "GeneratedJsonAdapter(BarberAvailabilityDayResponse.BarberAvailabilityTimesResponse)"
    )
}
