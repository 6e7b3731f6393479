/*
 * Converts AppointmentResponse.CostsResponse.Fees, a nested breakdown object plus a total, to and
 * from JSON. The Breakdown object is read and written by the adapter Moshi returns for that type,
 * and total by the primitive long adapter. Both keys are required: a JSON null fails during the
 * loop, and a missing key fails after the object ends. Unknown keys are skipped.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class AppointmentResponse_CostsResponse_FeesJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppointmentResponse.CostsResponse.Fees>() {
  /**
   * Here breakdown is index 0 and total is index 1, so the branch numbers in fromJson follow this
   * list, not the order used in the other cost adapters.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("breakdown", "total")

  private val breakdownAdapter: JsonAdapter<AppointmentResponse.CostsResponse.Fees.Breakdown> =
      moshi.adapter(AppointmentResponse.CostsResponse.Fees.Breakdown::class.java, emptySet(),
      "breakdown")

  private val totalAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "total")

  public override fun fromJson(reader: JsonReader): AppointmentResponse.CostsResponse.Fees {
    var breakdown: AppointmentResponse.CostsResponse.Fees.Breakdown? = null
    var total: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The nested object is parsed by the Breakdown adapter resolved in the constructor, and
        // any exception it throws passes out of this call.
        0 -> breakdown = breakdownAdapter.fromJson(reader) ?: throw unexpectedNull("breakdown",
            "breakdown", reader)

        1 -> total = totalAdapter.fromJson(reader) ?: throw unexpectedNull("total", "total", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"breakdown": {...}} with no total fails here with missingProperty for total,
    // after the nested object has already been parsed.
    return AppointmentResponse.CostsResponse.Fees(
        breakdown = breakdown ?: throw missingProperty("breakdown", "breakdown", reader),
        total = total ?: throw missingProperty("total", "total", reader),
    )
  }

  /**
   * Writes breakdown before total, matching the order of the names in options.
   */
  public override fun toJson(writer: JsonWriter,
      value_: AppointmentResponse.CostsResponse.Fees?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("breakdown")
    breakdownAdapter.toJson(writer, value_.breakdown)
    writer.name("total")
    totalAdapter.toJson(writer, value_.total)
    writer.endObject()
  }

  /**
   * The capacity 60 is 21 for the prefix, 38 for the type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("AppointmentResponse.CostsResponse.Fees").append(')')
    }
}
