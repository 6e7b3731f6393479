/*
 * Reads and writes the two fee amounts of Fees.Breakdown as a JSON object with a long value for
 * each key. One long adapter serves both fields, so the two branches of fromJson and both writes
 * in toJson differ only in the key name and the field used. Both values are required and non-null.
 * Unknown keys are skipped, and a repeated key keeps its last value.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class AppointmentResponse_CostsResponse_Fees_BreakdownJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppointmentResponse.CostsResponse.Fees.Breakdown>() {
  private val options: JsonReader.Options = JsonReader.Options.of("customerBookingFee",
      "waitingListFee")

  /**
   * This single adapter reads and writes both customerBookingFee and waitingListFee, since both
   * are long values. No separate adapter exists for waitingListFee.
   */
  private val customerBookingFeeAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "customerBookingFee")

  public override fun fromJson(reader: JsonReader):
      AppointmentResponse.CostsResponse.Fees.Breakdown {
    var customerBookingFee: Long? = null
    var waitingListFee: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> customerBookingFee =
            customerBookingFeeAdapter.fromJson(reader) ?: throw unexpectedNull("customerBookingFee",
            "customerBookingFee", reader)

        // Index 1 maps to waitingListFee but reuses the long adapter from index 0. Only the names
        // passed to unexpectedNull differ.
        1 -> waitingListFee =
            customerBookingFeeAdapter.fromJson(reader) ?: throw unexpectedNull("waitingListFee",
            "waitingListFee", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"customerBookingFee": 150} reaches this point with waitingListFee still null
    // and fails with missingProperty naming waitingListFee.
    return AppointmentResponse.CostsResponse.Fees.Breakdown(
        customerBookingFee = customerBookingFee ?: throw missingProperty("customerBookingFee",
            "customerBookingFee", reader),
        waitingListFee = waitingListFee ?: throw missingProperty("waitingListFee",
            "waitingListFee", reader),
    )
  }

  /**
   * Always writes customerBookingFee before waitingListFee, using the shared long adapter for
   * both.
   */
  public override fun toJson(writer: JsonWriter,
      value_: AppointmentResponse.CostsResponse.Fees.Breakdown?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("customerBookingFee")
    customerBookingFeeAdapter.toJson(writer, value_.customerBookingFee)
    writer.name("waitingListFee")
    customerBookingFeeAdapter.toJson(writer, value_.waitingListFee)
    writer.endObject()
  }

  /**
   * The capacity 70 is 21 for the prefix, 48 for the type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(70) {
      append("GeneratedJsonAdapter(").append("AppointmentResponse.CostsResponse.Fees.Breakdown")
      append(')')
    }
}
