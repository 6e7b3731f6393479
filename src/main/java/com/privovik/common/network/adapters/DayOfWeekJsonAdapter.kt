/*
 * Moshi adapter that stores a DayOfWeek as its ISO number, from 1 for Monday to 7 for Sunday.
 */
package com.privovik.common.network.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.DayOfWeek

class DayOfWeekJsonAdapter : JsonAdapter<DayOfWeek>() {
    override fun fromJson(reader: JsonReader): DayOfWeek? {
        // Numbers outside 1..7 make DayOfWeek.of throw DateTimeException.
        return DayOfWeek.of(reader.nextInt())
    }

    override fun toJson(writer: JsonWriter, value: DayOfWeek?) {
        writer.value(value!!.value)
    }
}
