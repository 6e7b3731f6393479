/*
 * Moshi adapter that treats a LocalDateTime as UTC wall time when writing and reads offset
 * timestamps.
 */
package com.privovik.common.network.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class LocalDateTimeJsonAdapter : JsonAdapter<LocalDateTime>() {
    override fun fromJson(reader: JsonReader): LocalDateTime {
        val string = reader.nextString()
        // The local fields are kept and the offset is ignored, so a +02:00 value is not shifted to
        // UTC. Input without an offset fails to parse.
        return LocalDateTime.parse(string, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    }

    override fun toJson(writer: JsonWriter, value: LocalDateTime?) {
        writer.value(value!!.atZone(ZoneId.of("UTC")).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
    }
}
