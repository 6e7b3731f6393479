/*
 * Converts one cart checkout item between JSON and its Kotlin class with Moshi. Nested barber,
 * customer, appointment and subItems values go to adapters obtained from the Moshi instance, and
 * the four amounts share one long adapter. fromJson keeps each matched value in a local, skips
 * unknown keys, and calls the constructor once after endObject. id, subItems and the four amounts
 * are required, while referenceId, barber, customer and appointment may be null or absent. No
 * parameter is treated as defaulted, so unlike the breakdown adapter there is no mask or cached
 * constructor.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.customers.api.CustomerResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CartCheckoutResponse_ItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CartCheckoutResponse.Item>() {
  /**
   * Indexes follow this order: 0 is id, 5 is subItems, and 6 to 9 are discountAmount, promoAmount,
   * taxAmount and tipAmount.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "referenceId", "barber",
      "customer", "appointment", "subItems", "discountAmount", "promoAmount", "taxAmount",
      "tipAmount")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Typed String? so a JSON null is stored rather than rejected; the barber, customer and
   * appointment adapters behave the same way.
   */
  private val referenceIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "referenceId")

  private val barberAdapter: JsonAdapter<CartCheckoutResponse.Item.BarberResponse?> =
      moshi.adapter(CartCheckoutResponse.Item.BarberResponse::class.java, emptySet(), "barber")

  private val customerAdapter: JsonAdapter<CustomerResponse?> =
      moshi.adapter(CustomerResponse::class.java, emptySet(), "customer")

  private val appointmentAdapter:
      JsonAdapter<CartCheckoutResponse.Item.AppointmentResponse?> = moshi.adapter(
      CartCheckoutResponse.Item.AppointmentResponse::class.java, emptySet(), "appointment")

  private val subItemsAdapter: JsonAdapter<List<CartCheckoutResponse.Item.SubItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CartCheckoutResponse.Item.SubItem::class.java), emptySet(), "subItems")

  /**
   * Shared by all four amount fields; each field checks the nullable result separately in
   * fromJson.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "discountAmount")

  override fun fromJson(reader: JsonReader): CartCheckoutResponse.Item {
    reader.beginObject()
    var id: String? = null
    var referenceId: String? = null
    var barber: CartCheckoutResponse.Item.BarberResponse? = null
    var customer: CustomerResponse? = null
    var appointment: CartCheckoutResponse.Item.AppointmentResponse? = null
    var subItems: List<CartCheckoutResponse.Item.SubItem>? = null
    var discountAmount: Long? = null
    var promoAmount: Long? = null
    var taxAmount: Long? = null
    var tipAmount: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = idAdapter.fromJson(reader)
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        // Optional fields are assigned without a null check, so a JSON null and a missing key both
        // end up as null in the result.
        1 -> referenceId = referenceIdAdapter.fromJson(reader)
        2 -> barber = barberAdapter.fromJson(reader)
        3 -> customer = customerAdapter.fromJson(reader)
        4 -> appointment = appointmentAdapter.fromJson(reader)
        5 -> {
          subItems = subItemsAdapter.fromJson(reader)
          // An empty JSON array is accepted here; only null is rejected.
          if (subItems == null) {
            throw Util.unexpectedNull("subItems", "subItems", reader)
          }
        }
        6 -> {
          discountAmount = longAdapter.fromJson(reader)
          if (discountAmount == null) {
            throw Util.unexpectedNull("discountAmount", "discountAmount", reader)
          }
        }
        7 -> {
          promoAmount = longAdapter.fromJson(reader)
          if (promoAmount == null) {
            throw Util.unexpectedNull("promoAmount", "promoAmount", reader)
          }
        }
        8 -> {
          taxAmount = longAdapter.fromJson(reader)
          if (taxAmount == null) {
            throw Util.unexpectedNull("taxAmount", "taxAmount", reader)
          }
        }
        9 -> {
          tipAmount = longAdapter.fromJson(reader)
          if (tipAmount == null) {
            throw Util.unexpectedNull("tipAmount", "tipAmount", reader)
          }
        }
      }
    }
    reader.endObject()
    // Arguments are checked left to right, so with both id and tipAmount absent the error names
    // id; the four optional values pass through as read, null included.
    return CartCheckoutResponse.Item(
        id ?: throw Util.missingProperty("id", "id", reader),
        referenceId, barber, customer, appointment,
        subItems ?: throw Util.missingProperty("subItems", "subItems", reader),
        discountAmount ?: throw Util.missingProperty("discountAmount", "discountAmount", reader),
        promoAmount ?: throw Util.missingProperty("promoAmount", "promoAmount", reader),
        taxAmount ?: throw Util.missingProperty("taxAmount", "taxAmount", reader),
        tipAmount ?: throw Util.missingProperty("tipAmount", "tipAmount", reader))
  }

  override fun toJson(writer: JsonWriter, value_: CartCheckoutResponse.Item?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, nullable ones included; whether a null value is actually emitted with
    // its name depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("referenceId")
    referenceIdAdapter.toJson(writer, value_.referenceId)
    writer.name("barber")
    barberAdapter.toJson(writer, value_.barber)
    writer.name("customer")
    customerAdapter.toJson(writer, value_.customer)
    writer.name("appointment")
    appointmentAdapter.toJson(writer, value_.appointment)
    writer.name("subItems")
    subItemsAdapter.toJson(writer, value_.subItems)
    writer.name("discountAmount")
    longAdapter.toJson(writer, value_.discountAmount)
    writer.name("promoAmount")
    longAdapter.toJson(writer, value_.promoAmount)
    writer.name("taxAmount")
    longAdapter.toJson(writer, value_.taxAmount)
    writer.name("tipAmount")
    longAdapter.toJson(writer, value_.tipAmount)
    writer.endObject()
  }

  /**
   * 47 equals 21 prefix characters, 25 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("CartCheckoutResponse.Item").append(')')
    }
}
