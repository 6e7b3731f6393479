/*
 * Reads and writes the nested Passcode object with the keys requirePasscode, error and valid. The
 * two booleans share one Boolean adapter and are both required. The error text goes through a
 * nullable String adapter and may be absent or null. Values are gathered into local nullables in
 * one pass over the object and checked only after endObject.
 */
package com.privovik.squire.data.features.barbers.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

public class BarberAccessResponse_PasscodeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BarberAccessResponse.Passcode>() {
  /**
   * The key order fixes the selectName indexes: 0 is requirePasscode, 1 is error and 2 is valid.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("requirePasscode", "error",
      "valid")

  /**
   * This adapter uses the non-null Boolean type, so a JSON null for either flag throws rather than
   * turning into false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "requirePasscode")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "error")

  override fun fromJson(reader: JsonReader): BarberAccessResponse.Passcode {
    var requirePasscode: Boolean? = null
    var error: String? = null
    var valid: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> requirePasscode = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("requirePasscode", "requirePasscode", reader)
        // There is no null check here, so a JSON null and a missing error key both leave error as
        // null.
        1 -> error = stringAdapter.fromJson(reader)
        2 -> valid = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("valid", "valid",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"requirePasscode":true,"valid":false} yields error = null, while leaving out
    // "valid" throws missingProperty.
    return BarberAccessResponse.Passcode(
        requirePasscode = requirePasscode ?: throw Util.missingProperty("requirePasscode",
            "requirePasscode", reader),
        error = error,
        valid = valid ?: throw Util.missingProperty("valid", "valid", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BarberAccessResponse.Passcode?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("requirePasscode")
    booleanAdapter.toJson(writer, value_.requirePasscode)
    writer.name("error")
    // The error name is always visited; when the value is null, the writer's serializeNulls
    // setting decides whether it is emitted as null or dropped.
    stringAdapter.toJson(writer, value_.error)
    writer.name("valid")
    booleanAdapter.toJson(writer, value_.valid)
    writer.endObject()
  }

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("BarberAccessResponse.Passcode").append(')')
    }
}
