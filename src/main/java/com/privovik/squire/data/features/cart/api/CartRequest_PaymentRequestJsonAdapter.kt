/*
 * Converts between JSON and one payment of a CartRequest. amount is the only field the adapter
 * demands. type and isGooglePay fall back to the PaymentRequest defaults when absent but are
 * rejected when explicitly null. paymentToken and paymentCardId may be absent or null. fromJson
 * builds the object in two steps, constructor then copy, so it can reach those defaults without
 * repeating their values.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CartRequest_PaymentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CartRequest.PaymentRequest>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "amount", "paymentToken", "paymentCardId", "isGooglePay")

    /**
     * Non-null string adapter, used only for type. The nullable adapter below serves paymentToken
     * and paymentCardId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Primitive long adapter for amount, which has no default and so must be present.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "amount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "paymentToken")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isGooglePay")

    override fun fromJson(reader: JsonReader): CartRequest.PaymentRequest {
        var type: String? = null
        var amount: Long? = null
        var paymentToken: String? = null
        var paymentCardId: String? = null
        var isGooglePay: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // {"type":null} is rejected here as an unexpected null, whereas leaving type out
                // reaches the default below.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> amount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                2 -> paymentToken = nullableStringAdapter.fromJson(reader)
                3 -> paymentCardId = nullableStringAdapter.fromJson(reader)
                4 -> isGooglePay = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isGooglePay", "isGooglePay", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Constructing without type and isGooglePay makes Kotlin fill in their default values. For
        // example, {"amount":1500} gives amount 1500, null token and card id, and the defaults for
        // type and isGooglePay.
        val request = CartRequest.PaymentRequest(
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            paymentToken = paymentToken,
            paymentCardId = paymentCardId,
        )
        // An absent type or isGooglePay keeps the class default.
        return request.copy(type = type ?: request.type, isGooglePay = isGooglePay ?: request.isGooglePay)
    }

    /**
     * type, amount and isGooglePay are non-null, so they are always written with real values, even
     * when they equal the defaults.
     */
    override fun toJson(writer: JsonWriter, value_: CartRequest.PaymentRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("amount")
        longAdapter.toJson(writer, value_.amount)
        writer.name("paymentToken")
        nullableStringAdapter.toJson(writer, value_.paymentToken)
        writer.name("paymentCardId")
        nullableStringAdapter.toJson(writer, value_.paymentCardId)
        writer.name("isGooglePay")
        booleanAdapter.toJson(writer, value_.isGooglePay)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartRequest.PaymentRequest)"
}
