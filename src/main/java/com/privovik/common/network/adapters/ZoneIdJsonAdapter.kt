/*
 * Moshi adapter that reads and writes time zones by their ID string.
 */
package com.privovik.common.network.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.time.ZoneId

class ZoneIdJsonAdapter : JsonAdapter<ZoneId>() {
    override fun fromJson(reader: JsonReader): ZoneId {
        // A null zone falls back to UTC.
        val string = if (reader.peek() != JsonReader.Token.NULL) {
            reader.nextString()
        } else {
            // The null token must still be consumed to advance the reader before UTC is
            // substituted.
            reader.nextNull<String>()
            "UTC"
        }
        // Unknown or malformed IDs make ZoneId.of throw.
        return ZoneId.of(string)
    }

    override fun toJson(writer: JsonWriter, value: ZoneId?) {
        writer.value(value?.id)
    }
}
