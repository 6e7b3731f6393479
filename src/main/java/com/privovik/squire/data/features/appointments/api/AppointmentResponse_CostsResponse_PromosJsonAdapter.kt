/*
 * Maps the promotions part of the cost summary, a single required total, between a JSON object and
 * AppointmentResponse.CostsResponse.Promos. fromJson keeps the last total it sees and skips any
 * other key, then fails if total never appeared. toJson writes just that one key.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class AppointmentResponse_CostsResponse_PromosJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppointmentResponse.CostsResponse.Promos>() {
  private val options: JsonReader.Options = JsonReader.Options.of("total")

  private val totalAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "total")

  public override fun fromJson(reader: JsonReader): AppointmentResponse.CostsResponse.Promos {
    var total: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null total fails here, before any later keys are read.
        0 -> total = totalAdapter.fromJson(reader) ?: throw unexpectedNull("total", "total", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {} or {"code": "X"} leaves total null and throws missingProperty for total.
    return AppointmentResponse.CostsResponse.Promos(
        total = total ?: throw missingProperty("total", "total", reader),
    )
  }

  /**
   * The output always holds the total key and nothing else, so other keys seen when reading are
   * not written back.
   */
  public override fun toJson(writer: JsonWriter,
      value_: AppointmentResponse.CostsResponse.Promos?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    totalAdapter.toJson(writer, value_.total)
    writer.endObject()
  }

  /**
   * The capacity 62 is 21 for the prefix, 40 for the type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("AppointmentResponse.CostsResponse.Promos")
      append(')')
    }
}
