/*
 * Reads and writes KeyedErrorMessage as a JSON object for Moshi. fromJson walks the object's names
 * once and matches each one by index against a fixed options table. It builds the result only
 * after endObject and rejects a missing or null message. toJson always writes both fields,
 * including a null key.
 */
package com.privovik.common.trymonad.adapter

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class KeyedErrorMessageJsonAdapter(moshi: Moshi) : JsonAdapter<KeyedErrorMessage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("key", "message")
    private val stringNullableAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "key")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    override fun toString(): String = "GeneratedJsonAdapter(KeyedErrorMessage)"

    override fun fromJson(reader: JsonReader): KeyedErrorMessage {
        var key: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "key", 1 for "message" and -1 for any other name. Unknown
            // names and their values are skipped, so extra fields are ignored. A repeated field
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> key = stringNullableAdapter.fromJson(reader)
                // An explicit JSON null for message fails here with unexpectedNull. A message that
                // is missing from the object fails after endObject with missingProperty instead.
                1 -> message = stringAdapter.fromJson(reader) ?: throw Util
                    .unexpectedNull("message", "message", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return KeyedErrorMessage(
            key = key,
            message = message ?: throw Util
                .missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: KeyedErrorMessage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("key")
        stringNullableAdapter.toJson(writer, value.key)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.endObject()
    }
}
