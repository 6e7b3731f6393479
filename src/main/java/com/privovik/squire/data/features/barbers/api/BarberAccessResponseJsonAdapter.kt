/*
 * Parses and writes BarberAccessResponse as a JSON object whose single required "passcode" key
 * holds a nested object, handed off to the Passcode adapter obtained from Moshi.
 */
package com.privovik.squire.data.features.barbers.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class BarberAccessResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BarberAccessResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("passcode")

  /**
   * This is looked up from Moshi once, in the constructor, so a Passcode adapter must be available
   * when this adapter is built.
   */
  private val passcodeAdapter: JsonAdapter<BarberAccessResponse.Passcode> =
      moshi.adapter(BarberAccessResponse.Passcode::class.java, emptySet(), "passcode")

  /**
   * A missing or null "passcode" throws, so a response without the nested object never becomes a
   * BarberAccessResponse; any other keys are skipped.
   */
  override fun fromJson(reader: JsonReader): BarberAccessResponse {
    var passcode: BarberAccessResponse.Passcode? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> passcode = passcodeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("passcode",
            "passcode", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BarberAccessResponse(
        passcode = passcode ?: throw Util.missingProperty("passcode", "passcode", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BarberAccessResponse?) {
    // Writing null throws; wrap this adapter with nullSafe() for nullable output.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("passcode")
    passcodeAdapter.toJson(writer, value_.passcode)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("BarberAccessResponse").append(')')
    }
}
