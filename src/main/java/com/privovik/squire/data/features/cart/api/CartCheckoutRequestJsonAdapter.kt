/*
 * Reads and writes CartCheckoutRequest as JSON with Moshi. fromJson fills nullable locals key by
 * key and then builds the request, rejecting a required key that is null or absent. toJson writes
 * all five keys in a fixed order. The field adapters are looked up once from the given Moshi and
 * reused on every call.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CartCheckoutRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CartCheckoutRequest>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches 0 to 4
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cartId", "customer", "isReservation", "isBookNoPay", "payments")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "cartId")

    private val customerAdapter: JsonAdapter<CartCheckoutRequest.Customer?> =
        moshi.adapter(CartCheckoutRequest.Customer::class.java, emptySet(), "customer")

    /**
     * One primitive boolean adapter serves both isReservation and isBookNoPay.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isReservation")

    /**
     * Payments use a List type built at runtime, so Moshi picks the element adapter for
     * PaymentRequest.
     */
    private val paymentsAdapter: JsonAdapter<List<CartRequest.PaymentRequest>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CartRequest.PaymentRequest::class.java), emptySet(), "payments")

    /**
     * A local that is still null after the loop means its key never appeared. For example,
     * {"cartId":"c1","isReservation":false} reaches the end and throws missingProperty for
     * isBookNoPay.
     */
    override fun fromJson(reader: JsonReader): CartCheckoutRequest {
        var cartId: String? = null
        var customer: CartCheckoutRequest.Customer? = null
        var isReservation: Boolean? = null
        var isBookNoPay: Boolean? = null
        var payments: List<CartRequest.PaymentRequest>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for cartId throws unexpectedNull at once, unlike an absent
                // key, which fails only after the object ends.
                0 -> cartId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cartId", "cartId", reader)
                // customer and payments accept null, so a booking without a customer, or without
                // payments, still parses.
                1 -> customer = customerAdapter.fromJson(reader)
                2 -> isReservation = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isReservation", "isReservation", reader)
                3 -> isBookNoPay = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isBookNoPay", "isBookNoPay", reader)
                4 -> payments = paymentsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CartCheckoutRequest(
            cartId = cartId ?: throw Util.missingProperty("cartId", "cartId", reader),
            customer = customer,
            isReservation = isReservation ?: throw Util.missingProperty("isReservation", "isReservation", reader),
            isBookNoPay = isBookNoPay ?: throw Util.missingProperty("isBookNoPay", "isBookNoPay", reader),
            payments = payments,
        )
    }

    /**
     * Writes every key, including customer and payments when they are null, in the order the
     * request declares them.
     */
    override fun toJson(writer: JsonWriter, value_: CartCheckoutRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cartId")
        stringAdapter.toJson(writer, value_.cartId)
        writer.name("customer")
        customerAdapter.toJson(writer, value_.customer)
        writer.name("isReservation")
        booleanAdapter.toJson(writer, value_.isReservation)
        writer.name("isBookNoPay")
        booleanAdapter.toJson(writer, value_.isBookNoPay)
        writer.name("payments")
        paymentsAdapter.toJson(writer, value_.payments)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartCheckoutRequest)"
}
