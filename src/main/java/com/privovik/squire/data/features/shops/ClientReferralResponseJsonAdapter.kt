/*
 * Moshi adapter for ClientReferralResponse with a single key. fromJson reads id, skips any other
 * key and fails if id is null or absent. toJson writes an object holding only id, and it refuses a
 * null value.
 */
package com.privovik.squire.data.features.shops

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClientReferralResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClientReferralResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun fromJson(reader: JsonReader): ClientReferralResponse {
    reader.beginObject()

    var id: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null id throws at once, while a missing id throws only after the whole object has
        // been read.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ClientReferralResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ClientReferralResponse?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }

  /**
   * The capacity 44 is the exact text length: 21 for the prefix, 22 for the class name, 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("ClientReferralResponse").append(')') }
}
