/*
 * Maps one discount breakdown entry, a type and an amount, between a JSON object and
 * DiscountBreakdownItem. The type value goes through the adapter Moshi holds for the nested Type
 * class, and the amount through the primitive long adapter. Both keys are required. A null value
 * fails during the key loop, and an absent key fails when the object is built.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class AppointmentResponse_CostsResponse_Discounts_DiscountBreakdownItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppointmentResponse.CostsResponse.Discounts.DiscountBreakdownItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "amount")

  /**
   * How the type value is converted, including what happens to a value it does not match, is left
   * to the adapter Moshi returns for Type.
   */
  private val typeAdapter: JsonAdapter<AppointmentResponse.CostsResponse.Discounts.DiscountBreakdownItem.Type> =
      moshi.adapter(AppointmentResponse.CostsResponse.Discounts.DiscountBreakdownItem.Type::class.java,
      emptySet(), "type")

  private val amountAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "amount")

  public override fun fromJson(reader: JsonReader):
      AppointmentResponse.CostsResponse.Discounts.DiscountBreakdownItem {
    var type: AppointmentResponse.CostsResponse.Discounts.DiscountBreakdownItem.Type? = null
    var amount: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = typeAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)

        1 -> amount = amountAdapter.fromJson(reader) ?: throw unexpectedNull("amount", "amount",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields are checked in argument order, so an object with neither key reports type as missing.
    return AppointmentResponse.CostsResponse.Discounts.DiscountBreakdownItem(
        type = type ?: throw missingProperty("type", "type", reader),
        amount = amount ?: throw missingProperty("amount", "amount", reader),
    )
  }

  /**
   * Output always has exactly these two keys, type then amount, whatever order the input used.
   */
  public override fun toJson(writer: JsonWriter,
      value_: AppointmentResponse.CostsResponse.Discounts.DiscountBreakdownItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("amount")
    amountAdapter.toJson(writer, value_.amount)
    writer.endObject()
  }

  /**
   * The capacity 87 is 21 for the prefix, 65 for the type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(87) {
      append("GeneratedJsonAdapter(").append("AppointmentResponse.CostsResponse.Discounts.DiscountBreakdownItem")
      append(')')
    }
}
