/*
 * Moshi adapter for UsernameRequestCodeRequest, a body holding one required username. toJson
 * writes {"username": ...} from the value and refuses a null value outright. fromJson accepts the
 * key anywhere among others, skips the rest, and fails if username is null or missing.
 */
package com.privovik.squire.data.features.sign_in

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UsernameRequestCodeRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UsernameRequestCodeRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("username")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "username")

    override fun fromJson(reader: JsonReader): UsernameRequestCodeRequest {
        var username: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Matching against the single option returns 0 for username and -1 for anything else,
            // which is then skipped, name and value.
            when (reader.selectName(options)) {
                0 -> username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username", "username", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"username":"a","other":2} gives username a, while {} fails here after
        // endObject.
        return UsernameRequestCodeRequest(username ?: throw Util.missingProperty("username", "username", reader))
    }

    override fun toJson(writer: JsonWriter, value_: UsernameRequestCodeRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(UsernameRequestCodeRequest)"
}
