/*
 * Moshi adapter for LocalDate that writes midnight UTC as an offset timestamp. It reads either
 * such a timestamp or a plain date.
 */
package com.privovik.common.network.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

class LocalDateJsonAdapter : JsonAdapter<LocalDate>() {
    override fun fromJson(reader: JsonReader): LocalDate? {
        val string = reader.nextString()
        return try {
            // Only the local date part of the timestamp is kept and the offset is not applied. A
            // late-evening time with a negative offset therefore keeps its local date rather than
            // the UTC one.
            LocalDate.parse(string, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        } catch (e: DateTimeParseException) {
            // Plain dates without time and offset are accepted as well.
            LocalDate.parse(string, DateTimeFormatter.ISO_DATE)
        }
    }

    override fun toJson(writer: JsonWriter, value: LocalDate?) {
        // A date is written as that day at 00:00 with a Z offset, which fromJson reads back as the
        // same date.
        writer.value(
            value!!.atStartOfDay()
                .atZone(ZoneId.of("UTC"))
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        )
    }
}
