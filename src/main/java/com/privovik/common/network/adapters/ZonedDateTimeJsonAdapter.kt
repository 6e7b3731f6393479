/*
 * Moshi adapter for ZonedDateTime that uses offset timestamps without a bracketed zone ID.
 */
package com.privovik.common.network.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class ZonedDateTimeJsonAdapter : JsonAdapter<ZonedDateTime>() {
    override fun fromJson(reader: JsonReader): ZonedDateTime {
        // Parsing yields a fixed-offset zone, so a region zone comes back only as its offset. A
        // JSON null makes nextString throw.
        return ZonedDateTime.parse(reader.nextString(), DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    }

    override fun toJson(writer: JsonWriter, value: ZonedDateTime?) {
        // A null value is written as JSON null.
        writer.value(value?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
    }
}
