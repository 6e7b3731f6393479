/*
 * Converts the Breakdown part of a cart checkout response between JSON and its Kotlin class with
 * Moshi. fromJson reads the object's keys in any order and matches each against options by index.
 * It keeps every known value in a local, skips unknown keys, and builds the result only after
 * endObject. The five amounts are required, while taxes may be absent; a bit mask records this and
 * picks either the plain constructor or a reflective one that applies the class default. toJson
 * writes the six fields back in a fixed order.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class CartCheckoutResponse_BreakdownJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CartCheckoutResponse.Breakdown>() {
  /**
   * Key order here fixes the indexes selectName returns: 0 for totalFee through 5 for taxes, and
   * -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("totalFee", "discountAmount",
      "promoAmount", "customerBookingFee", "totalChargeAmount", "taxes")

  /**
   * Reused for all five amount fields, since each is a non-null long.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "totalFee")

  private val taxesAdapter: JsonAdapter<List<CartCheckoutResponse.Breakdown.Tax>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CartCheckoutResponse.Breakdown.Tax::class.java), emptySet(), "taxes")

  @Volatile
  private var constructorRef: Constructor<CartCheckoutResponse.Breakdown>? = null

  override fun fromJson(reader: JsonReader): CartCheckoutResponse.Breakdown {
    var result: CartCheckoutResponse.Breakdown? = null
    reader.beginObject()
    var totalFee: Long? = null
    var discountAmount: Long? = null
    var promoAmount: Long? = null
    var customerBookingFee: Long? = null
    var totalChargeAmount: Long? = null
    var taxes: List<CartCheckoutResponse.Breakdown.Tax>? = null
    // A set bit means the matching constructor parameter should take its default; -1 marks every
    // parameter as defaulted, and only bit 5 (taxes) is ever cleared.
    var mask: Int = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Skipping both the name and its whole value keeps the reader on the next key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          totalFee = longAdapter.fromJson(reader)
          // A JSON null fails at once with unexpectedNull, while an absent key is only caught
          // after the loop by missingProperty; a repeated key overwrites the earlier value.
          if (totalFee == null) {
            throw Util.unexpectedNull("totalFee", "totalFee", reader)
          }
        }
        1 -> {
          discountAmount = longAdapter.fromJson(reader)
          if (discountAmount == null) {
            throw Util.unexpectedNull("discountAmount", "discountAmount", reader)
          }
        }
        2 -> {
          promoAmount = longAdapter.fromJson(reader)
          if (promoAmount == null) {
            throw Util.unexpectedNull("promoAmount", "promoAmount", reader)
          }
        }
        3 -> {
          customerBookingFee = longAdapter.fromJson(reader)
          if (customerBookingFee == null) {
            throw Util.unexpectedNull("customerBookingFee", "customerBookingFee", reader)
          }
        }
        4 -> {
          totalChargeAmount = longAdapter.fromJson(reader)
          if (totalChargeAmount == null) {
            throw Util.unexpectedNull("totalChargeAmount", "totalChargeAmount", reader)
          }
        }
        5 -> {
          taxes = taxesAdapter.fromJson(reader)
          if (taxes == null) {
            throw Util.unexpectedNull("taxes", "taxes", reader)
          }
          // Clears bit 5 (0x20) to record that taxes was supplied: -1 with that bit cleared is
          // 0xffffffdf, the value tested after the loop.
          mask = 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // This is equal only once taxes has been read and checked non-null, so the plain constructor
    // can be called with every argument known.
    if (mask == 0xffffffdf.toInt()) {
      return CartCheckoutResponse.Breakdown(
          totalFee ?: throw Util.missingProperty("totalFee", "totalFee", reader),
          discountAmount ?: throw Util.missingProperty("discountAmount", "discountAmount", reader),
          promoAmount ?: throw Util.missingProperty("promoAmount", "promoAmount", reader),
          customerBookingFee ?: throw Util.missingProperty("customerBookingFee", "customerBookingFee",
          reader), totalChargeAmount ?: throw Util.missingProperty("totalChargeAmount",
          "totalChargeAmount", reader), taxes as List<CartCheckoutResponse.Breakdown.Tax>)
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<CartCheckoutResponse.Breakdown>? = this.constructorRef
      if (localConstructor == null) {
        // Looks up the constructor Kotlin generates for default arguments: the six fields, then
        // the Int mask and a marker parameter that is passed as null below.
        localConstructor = CartCheckoutResponse.Breakdown::class.java.getDeclaredConstructor(
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // Example: a body with all five amounts but no taxes leaves mask at -1, so taxes goes in as
      // null with bit 5 set and the constructor substitutes the class's default value.
      result = localConstructor.newInstance(totalFee ?: throw Util.missingProperty("totalFee",
          "totalFee", reader),
          discountAmount ?: throw Util.missingProperty("discountAmount", "discountAmount", reader),
          promoAmount ?: throw Util.missingProperty("promoAmount", "promoAmount", reader),
          customerBookingFee ?: throw Util.missingProperty("customerBookingFee",
              "customerBookingFee", reader),
          totalChargeAmount ?: throw Util.missingProperty("totalChargeAmount",
              "totalChargeAmount", reader), taxes,
          mask, null)
      return result
    }
  }

  override fun toJson(writer: JsonWriter, value_: CartCheckoutResponse.Breakdown?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in options order, whatever order they arrived in when read.
    writer.beginObject()
    writer.name("totalFee")
    longAdapter.toJson(writer, value_.totalFee)
    writer.name("discountAmount")
    longAdapter.toJson(writer, value_.discountAmount)
    writer.name("promoAmount")
    longAdapter.toJson(writer, value_.promoAmount)
    writer.name("customerBookingFee")
    longAdapter.toJson(writer, value_.customerBookingFee)
    writer.name("totalChargeAmount")
    longAdapter.toJson(writer, value_.totalChargeAmount)
    writer.name("taxes")
    taxesAdapter.toJson(writer, value_.taxes)
    writer.endObject()
  }

  /**
   * Capacity 52 is the exact length: 21 prefix characters, 30 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("CartCheckoutResponse.Breakdown").append(')')
    }
}
