/*
 * Moshi adapter that stores a Duration as a whole number of minutes.
 */
package com.privovik.common.network.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.Duration

class DurationJsonAdapter : JsonAdapter<Duration>() {
    override fun fromJson(reader: JsonReader): Duration? {
        return Duration.ofMinutes(reader.nextLong())
    }

    override fun toJson(writer: JsonWriter, value: Duration?) {
        // toMinutes truncates, so 90 seconds is written as 1. A null value is written as JSON
        // null.
        writer.value(value?.toMinutes())
    }
}
