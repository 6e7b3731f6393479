/*
 * Converts between JSON and CartRequest. Two JSON keys differ from the properties they fill:
 * new_appointments fills appointments and giftCardCode fills giftCard. fromJson accepts keys in
 * any order and requires only new_appointments, platform, isReservation and isBookNoPay. Tips,
 * codes, payments and action may be absent or null and then stay null. toJson writes all nine keys
 * in the order of the options table, using the same adapters fromJson reads with.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CartRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CartRequest>() {
    /**
     * The positions here are the branch numbers in fromJson, 0 for tips through 8 for action.
     * Matching is done on these JSON names, not on the Kotlin property names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tips", "new_appointments", "promoCode", "giftCardCode", "payments", "platform", "isReservation", "isBookNoPay", "action",
    )

    private val tipsAdapter: JsonAdapter<List<CartRequest.TipRequest>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CartRequest.TipRequest::class.java), emptySet(), "tips")

    /**
     * The last argument is the property name appointments, while the key actually read and written
     * is new_appointments. The property name only labels the field.
     */
    private val appointmentsAdapter: JsonAdapter<List<CartRequest.AppointmentRequest>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CartRequest.AppointmentRequest::class.java), emptySet(), "appointments",
    )

    /**
     * Shared by promoCode and giftCardCode. Unlike stringAdapter, its result is stored without a
     * null check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "promoCode")

    private val paymentsAdapter: JsonAdapter<List<CartRequest.PaymentRequest>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CartRequest.PaymentRequest::class.java), emptySet(), "payments",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "platform")

    /**
     * Built for the primitive boolean and shared by isReservation and isBookNoPay.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isReservation")

    /**
     * Typed nullable so that an absent or null action simply leaves action null.
     */
    private val actionAdapter: JsonAdapter<CartRequest.Action?> =
        moshi.adapter(CartRequest.Action::class.java, emptySet(), "action")

    override fun fromJson(reader: JsonReader): CartRequest {
        var tips: List<CartRequest.TipRequest>? = null
        var appointments: List<CartRequest.AppointmentRequest>? = null
        var promoCode: String? = null
        var giftCard: String? = null
        var payments: List<CartRequest.PaymentRequest>? = null
        var platform: String? = null
        var isReservation: Boolean? = null
        var isBookNoPay: Boolean? = null
        var action: CartRequest.Action? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Tips, payments, promoCode, giftCard and action get no null check. An absent key
                // and an explicit null therefore both end as null and cannot be told apart
                // afterwards.
                0 -> tips = tipsAdapter.fromJson(reader)
                // Error messages give both the property appointments and the JSON key
                // new_appointments, e.g. {"new_appointments":null} fails here.
                1 -> appointments = appointmentsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("appointments", "new_appointments", reader)
                2 -> promoCode = nullableStringAdapter.fromJson(reader)
                3 -> giftCard = nullableStringAdapter.fromJson(reader)
                4 -> payments = paymentsAdapter.fromJson(reader)
                5 -> platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform", "platform", reader)
                6 -> isReservation = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isReservation", "isReservation", reader)
                7 -> isBookNoPay = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isBookNoPay", "isBookNoPay", reader)
                8 -> action = actionAdapter.fromJson(reader)
                -1 -> {
                    // A body that sends its list under "appointments" rather than
                    // "new_appointments" has that key skipped here. It then fails the
                    // missing-property check below.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so that a caller reading an enclosing structure continues at
        // the next token.
        reader.endObject()
        // Required fields are checked only here, after every key is read. For example, a body that
        // has all keys except platform gets through the loop and then fails with a
        // missing-property error naming platform.
        return CartRequest(
            tips = tips,
            appointments = appointments ?: throw Util.missingProperty("appointments", "new_appointments", reader),
            promoCode = promoCode,
            giftCard = giftCard,
            payments = payments,
            platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
            isReservation = isReservation ?: throw Util.missingProperty("isReservation", "isReservation", reader),
            isBookNoPay = isBookNoPay ?: throw Util.missingProperty("isBookNoPay", "isBookNoPay", reader),
            action = action,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CartRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tips")
        tipsAdapter.toJson(writer, value_.tips)
        // Written under the key new_appointments so that output from toJson reads back through
        // fromJson.
        writer.name("new_appointments")
        appointmentsAdapter.toJson(writer, value_.appointments)
        writer.name("promoCode")
        nullableStringAdapter.toJson(writer, value_.promoCode)
        writer.name("giftCardCode")
        nullableStringAdapter.toJson(writer, value_.giftCard)
        writer.name("payments")
        paymentsAdapter.toJson(writer, value_.payments)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.name("isReservation")
        booleanAdapter.toJson(writer, value_.isReservation)
        writer.name("isBookNoPay")
        booleanAdapter.toJson(writer, value_.isBookNoPay)
        writer.name("action")
        actionAdapter.toJson(writer, value_.action)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartRequest)"
}
