/*
 * Moshi adapter for UtcDateTime that reads only timestamps whose offset is UTC.
 */
package com.privovik.common.network.adapters

import com.privovik.common.time.UtcDateTime
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class UtcDateTimeJsonAdapter : JsonAdapter<UtcDateTime>() {
    override fun fromJson(reader: JsonReader): UtcDateTime {
        val string = reader.nextString()

        // ISO_DATE_TIME also accepts a bracketed zone ID. A region zone passes the check below
        // only if its offset is zero at that instant.
        val dateTime = ZonedDateTime.parse(string, DateTimeFormatter.ISO_DATE_TIME)
        require(dateTime.offset == ZoneOffset.UTC) { "$dateTime is not UTC zoned" }
        // withZoneSameInstant turns a region zone into the plain UTC offset without changing the
        // instant.
        return UtcDateTime(dateTime.withZoneSameInstant(ZoneOffset.UTC))
    }

    override fun toJson(writer: JsonWriter, value: UtcDateTime?) {
        writer.value(value?.toString())
    }
}
