/*
 * Converts BarberAccessRequest to and from a JSON object with one required "passcode" string,
 * handing the string itself to the String adapter that Moshi supplies.
 */
package com.privovik.squire.data.features.barbers.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class BarberAccessRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BarberAccessRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("passcode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "passcode")

  /**
   * Reads one object. If "passcode" appears twice, the later value overwrites the earlier one. A
   * JSON null throws unexpectedNull, and an absent key throws missingProperty after endObject.
   */
  override fun fromJson(reader: JsonReader): BarberAccessRequest {
    var passcode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> passcode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("passcode",
            "passcode", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys and their values are skipped, so extra fields do not make parsing fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BarberAccessRequest(
        passcode = passcode ?: throw Util.missingProperty("passcode", "passcode", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BarberAccessRequest?) {
    // A null value is rejected here; a caller that needs to write null must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("passcode")
    stringAdapter.toJson(writer, value_.passcode)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("BarberAccessRequest").append(')')
    }
}
