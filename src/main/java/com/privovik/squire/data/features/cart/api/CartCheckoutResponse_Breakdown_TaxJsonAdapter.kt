/*
 * Reads and writes one tax line of a checkout breakdown as a JSON object with Moshi. fromJson
 * collects name, amount and addToPrice in any key order, skips unknown keys, and builds the object
 * after the loop. All three fields are required and none has a default, so no mask or reflective
 * constructor is needed. toJson writes the three keys in a fixed order.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CartCheckoutResponse_Breakdown_TaxJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CartCheckoutResponse.Breakdown.Tax>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "amount", "addToPrice")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val amountAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "amount")

  private val addToPriceAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "addToPrice")

  override fun fromJson(reader: JsonReader): CartCheckoutResponse.Breakdown.Tax {
    reader.beginObject()
    var name: String? = null
    var amount: Long? = null
    var addToPrice: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          name = nameAdapter.fromJson(reader)
          // A JSON null for any of the three fields throws unexpectedNull immediately; a key given
          // twice keeps its last value.
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        1 -> {
          amount = amountAdapter.fromJson(reader)
          if (amount == null) {
            throw Util.unexpectedNull("amount", "amount", reader)
          }
        }
        2 -> {
          addToPrice = addToPriceAdapter.fromJson(reader)
          if (addToPrice == null) {
            throw Util.unexpectedNull("addToPrice", "addToPrice", reader)
          }
        }
      }
    }
    reader.endObject()
    // Absent keys are checked in parameter order, so if several are missing, only the first one is
    // named in the error.
    return CartCheckoutResponse.Breakdown.Tax(
        name ?: throw Util.missingProperty("name", "name", reader),
        amount ?: throw Util.missingProperty("amount", "amount", reader), addToPrice ?:
        throw Util.missingProperty("addToPrice", "addToPrice", reader))
  }

  override fun toJson(writer: JsonWriter, value_: CartCheckoutResponse.Breakdown.Tax?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value_.name)
    writer.name("amount")
    amountAdapter.toJson(writer, value_.amount)
    writer.name("addToPrice")
    addToPriceAdapter.toJson(writer, value_.addToPrice)
    writer.endObject()
  }

  /**
   * 56 is the exact length: 21 for the prefix, 34 for the class name and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("CartCheckoutResponse.Breakdown.Tax").append(')')
    }
}
