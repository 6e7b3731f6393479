/*
 * Converts a gift card charge, a single required amount, between a JSON object and
 * AppointmentResponse.CostsResponse.GiftCard. Inside this object amount must be present and
 * non-null, even though the parent cost summary accepts no gift card at all. Unknown keys are
 * skipped, and output always has exactly one key.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class AppointmentResponse_CostsResponse_GiftCardJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AppointmentResponse.CostsResponse.GiftCard>() {
  private val options: JsonReader.Options = JsonReader.Options.of("amount")

  private val amountAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "amount")

  public override fun fromJson(reader: JsonReader): AppointmentResponse.CostsResponse.GiftCard {
    var amount: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for amount fails at once. An absent amount is caught after endObject by
        // missingProperty.
        0 -> amount = amountAdapter.fromJson(reader) ?: throw unexpectedNull("amount", "amount",
            reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppointmentResponse.CostsResponse.GiftCard(
        amount = amount ?: throw missingProperty("amount", "amount", reader),
    )
  }

  /**
   * A null value throws here. The parent adapter passes its giftCard field, which may be null, to
   * the adapter Moshi returned for this type rather than calling this method directly.
   */
  public override fun toJson(writer: JsonWriter,
      value_: AppointmentResponse.CostsResponse.GiftCard?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("amount")
    amountAdapter.toJson(writer, value_.amount)
    writer.endObject()
  }

  /**
   * The capacity 64 is 21 for the prefix, 42 for the type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("AppointmentResponse.CostsResponse.GiftCard")
      append(')')
    }
}
