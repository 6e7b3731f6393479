/*
 * Converts CartResponse.Payment to and from JSON objects with Moshi, giving each of the seven keys
 * its own child adapter taken from the Moshi instance at construction. fromJson walks the object
 * once and matches keys by their position in options. It stores each value in a local and rejects
 * a JSON null for state, type, amount and captured as soon as one is read. After the object
 * closes, it checks that those four keys were present before building the Payment. toJson writes
 * all seven keys in a fixed order and refuses a null Payment.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CartResponse_PaymentJsonAdapter(moshi: Moshi) : JsonAdapter<CartResponse.Payment>() {

    /**
     * The order of keys here fixes the indexes that selectName returns: 0 is state and 6 is
     * cardInfo. The when branches in fromJson must stay in step if a key is added or moved.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "state",
        "type",
        "amount",
        "isApplePay",
        "captured",
        "giftCard",
        "cardInfo",
    )

    private val stateAdapter: JsonAdapter<CartResponse.Payment.State> = moshi.adapter(
        CartResponse.Payment.State::class.java,
        emptySet(),
        "state",
    )

    private val typeAdapter: JsonAdapter<CartResponse.Payment.Type> = moshi.adapter(
        CartResponse.Payment.Type::class.java,
        emptySet(),
        "type",
    )

    /**
     * Requested for the primitive long type, matching the non-null amount field of Payment.
     */
    private val amountAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "amount",
    )

    /**
     * Uses the boxed Boolean type, unlike capturedAdapter, because isApplePay is optional and is
     * stored without a null check.
     */
    private val isApplePayAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isApplePay",
    )

    private val capturedAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "captured",
    )

    private val giftCardAdapter: JsonAdapter<CartResponse.GiftCard> = moshi.adapter(
        CartResponse.GiftCard::class.java,
        emptySet(),
        "giftCard",
    )

    private val cardInfoAdapter: JsonAdapter<CartResponse.CardInfo> = moshi.adapter(
        CartResponse.CardInfo::class.java,
        emptySet(),
        "cardInfo",
    )

    /**
     * Locals start as null so that, after the loop, null means the key never appeared. If a key
     * appears twice, the last value is kept.
     */
    override fun fromJson(reader: JsonReader): CartResponse.Payment {
        var state: CartResponse.Payment.State? = null
        var type: CartResponse.Payment.Type? = null

        reader.beginObject()

        var amount: Long? = null
        var isApplePay: Boolean? = null
        var captured: Boolean? = null
        var giftCard: CartResponse.GiftCard? = null
        var cardInfo: CartResponse.CardInfo? = null

        while (reader.hasNext()) {
            // selectName returns the index of the matching key in options, or -1 for any other
            // key.
            when (reader.selectName(options)) {
                0 -> {
                    state = stateAdapter.fromJson(reader)
                    if (state == null) {
                        throw unexpectedNull("state", "state", reader)
                    }
                }

                1 -> {
                    type = typeAdapter.fromJson(reader)
                    if (type == null) {
                        throw unexpectedNull("type", "type", reader)
                    }
                }

                2 -> {
                    amount = amountAdapter.fromJson(reader)
                    if (amount == null) {
                        throw unexpectedNull("amount", "amount", reader)
                    }
                }

                // isApplePay, giftCard and cardInfo are optional: a JSON null or a missing key
                // leaves them null.
                3 -> isApplePay = isApplePayAdapter.fromJson(reader)
                4 -> {
                    captured = capturedAdapter.fromJson(reader)
                    if (captured == null) {
                        throw unexpectedNull("captured", "captured", reader)
                    }
                }

                5 -> giftCard = giftCardAdapter.fromJson(reader)
                6 -> cardInfo = cardInfoAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key such as "extra" is skipped together with its whole value,
                    // nested objects included, so extra keys do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required keys are checked in the order state, type, amount, captured, so when several
        // are missing the error names the first of them.
        if (state == null) {
            throw missingProperty("state", "state", reader)
        } else {
            if (type == null) {
                throw missingProperty("type", "type", reader)
            } else {
                if (amount == null) {
                    throw missingProperty("amount", "amount", reader)
                } else {
                    if (captured != null) {
                        return CartResponse.Payment(
                            state,
                            type,
                            amount.toLong(),
                            /* isApplePay = */
                            isApplePay,
                            captured,
                            /* giftCard = */
                            giftCard,
                            cardInfo,
                        )
                    }
                    throw missingProperty("captured", "captured", reader)
                }
            }
        }
    }

    /**
     * Throws on a null Payment instead of writing JSON null; callers that need null output must
     * wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: CartResponse.Payment?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("state")
        stateAdapter.toJson(writer, value.state)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("amount")
        amountAdapter.toJson(writer, java.lang.Long.valueOf(value.amount))
        writer.name("isApplePay")
        isApplePayAdapter.toJson(writer, value.isApplePay)
        writer.name("captured")
        capturedAdapter.toJson(writer, java.lang.Boolean.valueOf(value.captured))
        writer.name("giftCard")
        giftCardAdapter.toJson(writer, value.giftCard)
        writer.name("cardInfo")
        cardInfoAdapter.toJson(writer, value.cardInfo)
        writer.endObject()
    }

    /**
     * Returns a fixed label naming the handled type; 42 is only the builder's starting capacity.
     */
    override fun toString(): String {
        return StringBuilder(42).apply {
            append("GeneratedJsonAdapter(")
            append("CartResponse.Payment")
            append(')')
        }.toString()
    }
}
