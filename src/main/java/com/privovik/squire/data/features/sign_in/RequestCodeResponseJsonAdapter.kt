/*
 * Moshi adapter for RequestCodeResponse, whose only field is customerId. fromJson takes customerId
 * from wherever it sits in the object and skips every other key. It throws JsonDataException when
 * the value is null or absent, and toJson writes an object with that single key.
 */
package com.privovik.squire.data.features.sign_in

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RequestCodeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RequestCodeResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("customerId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "customerId")

    override fun fromJson(reader: JsonReader): RequestCodeResponse {
        var customerId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unmatched keys return -1 without being consumed, so both skipName and skipValue are
            // needed to move on to the next key.
            when (reader.selectName(options)) {
                0 -> customerId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customerId", "customerId", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is checked only after endObject, so a missing customerId still consumes the
        // whole object first.
        return RequestCodeResponse(customerId ?: throw Util.missingProperty("customerId", "customerId", reader))
    }

    override fun toJson(writer: JsonWriter, value_: RequestCodeResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("customerId")
        stringAdapter.toJson(writer, value_.customerId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RequestCodeResponse)"
}
