/*
 * Reads and writes AppointmentResponse.CostsResponse.Discounts, which holds a total amount and a
 * list of breakdown items, as a JSON object. Both keys are required and may appear in any order;
 * unknown keys are skipped. Each list element is handled by the adapter Moshi supplies for
 * DiscountBreakdownItem, which this adapter gets through the list adapter.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.squareup.moshi.Types

public class AppointmentResponse_CostsResponse_DiscountsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppointmentResponse.CostsResponse.Discounts>() {
  private val options: JsonReader.Options = JsonReader.Options.of("total", "breakdown")

  private val totalAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "total")

  /**
   * Types.newParameterizedType builds the List<DiscountBreakdownItem> type, so the list adapter
   * Moshi returns knows the element type and hands each element to the item adapter.
   */
  private val breakdownAdapter: JsonAdapter<List<AppointmentResponse.CostsResponse.Discounts.DiscountBreakdownItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      AppointmentResponse.CostsResponse.Discounts.DiscountBreakdownItem::class.java), emptySet(),
      "breakdown")

  public override fun fromJson(reader: JsonReader): AppointmentResponse.CostsResponse.Discounts {
    var total: Long? = null
    var breakdown: List<AppointmentResponse.CostsResponse.Discounts.DiscountBreakdownItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> total = totalAdapter.fromJson(reader) ?: throw unexpectedNull("total", "total", reader)

        // An empty array is accepted and gives an empty list. Only a JSON null for the whole field
        // is rejected here.
        1 -> breakdown = breakdownAdapter.fromJson(reader) ?: throw unexpectedNull("breakdown",
            "breakdown", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"total": 500} with no breakdown key passes the loop and fails here with
    // missingProperty for breakdown.
    return AppointmentResponse.CostsResponse.Discounts(
        total = total ?: throw missingProperty("total", "total", reader),
        breakdown = breakdown ?: throw missingProperty("breakdown", "breakdown", reader),
    )
  }

  /**
   * Always writes total first, then breakdown, whatever order the input used.
   */
  public override fun toJson(writer: JsonWriter,
      value_: AppointmentResponse.CostsResponse.Discounts?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    totalAdapter.toJson(writer, value_.total)
    writer.name("breakdown")
    breakdownAdapter.toJson(writer, value_.breakdown)
    writer.endObject()
  }

  /**
   * The capacity 65 is 21 for the prefix, 43 for the type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(65) {
      append("GeneratedJsonAdapter(").append("AppointmentResponse.CostsResponse.Discounts")
      append(')')
    }
}
