/*
 * Converts the cart's price breakdown between JSON and CartResponse.Breakdown, which holds nine
 * required whole-number amounts and one required range object. fromJson reads the object's keys
 * once, matches each name against the options table, and keeps each value in a nullable local. It
 * builds the Breakdown only after endObject, so every field must have appeared with a non-null
 * value. toJson writes all ten keys in the same order the options table lists them. Both
 * directions share the two delegate adapters that the Moshi instance supplies at construction.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.internal.Util
import com.privovik.squire.data.features.services.api.ShopServiceResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CartResponse_BreakdownJsonAdapter(moshi: Moshi) : JsonAdapter<CartResponse.Breakdown>() {
    /**
     * The position of each name here is the index that selectName returns and that the when
     * branches in fromJson match on, so inserting or reordering a name means renumbering every
     * branch below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("totalFee", "discountAmount", "promoAmount", "waitingListFee", "customerBookingFee", "amountLeftForPayment", "outstandingChargeAmount", "totalChargeAmount", "breakdownPrice", "rangeDisplayPrice")
    /**
     * One primitive long adapter serves all nine amount fields. The name argument only labels the
     * lookup for Moshi's error reporting, so it does not tie the adapter to totalFee.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(java.lang.Long.TYPE, emptySet(), "totalFee")
    /**
     * Range values are handed whole to whatever adapter Moshi supplies for
     * ShopServiceResponse.Range, including any nested structure.
     */
    private val rangeAdapter: JsonAdapter<ShopServiceResponse.Range> =
        moshi.adapter(ShopServiceResponse.Range::class.java, emptySet(), "rangeDisplayPrice")

    override fun toString(): String = "GeneratedJsonAdapter(CartResponse.Breakdown)"

    /**
     * A key that appears more than once keeps its last value, because each branch simply reassigns
     * its local. For example, {"totalFee":100} leaves the loop with only totalFee set, and the
     * constructor call then fails with missingProperty for discountAmount.
     */
    override fun fromJson(reader: JsonReader): CartResponse.Breakdown {
        reader.beginObject()
        // Every local starts null, so after the loop a null means the key never appeared. An
        // explicit JSON null is rejected earlier, inside the branch.
        var totalFee: Long? = null
        var discountAmount: Long? = null
        var promoAmount: Long? = null
        var waitingListFee: Long? = null
        var customerBookingFee: Long? = null
        var amountLeftForPayment: Long? = null
        var outstandingChargeAmount: Long? = null
        var totalChargeAmount: Long? = null
        var breakdownPrice: Long? = null
        var rangeDisplayPrice: ShopServiceResponse.Range? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName returns -1 for a name not in options. skipName drops the name and
                    // skipValue drops its whole value, nested objects and arrays included, so
                    // extra server fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null fails at once with unexpectedNull, which is a different error from a
                // key that is simply absent.
                0 -> totalFee = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "totalFee",
                    "totalFee",
                    reader
                )

                1 -> discountAmount = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "discountAmount",
                    "discountAmount",
                    reader
                )

                2 -> promoAmount = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "promoAmount",
                    "promoAmount",
                    reader
                )

                3 -> waitingListFee = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "waitingListFee",
                    "waitingListFee",
                    reader
                )

                4 -> customerBookingFee = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "customerBookingFee",
                    "customerBookingFee",
                    reader
                )

                5 -> amountLeftForPayment = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "amountLeftForPayment",
                    "amountLeftForPayment",
                    reader
                )

                6 -> {
                    outstandingChargeAmount = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "outstandingChargeAmount",
                        "outstandingChargeAmount",
                        reader
                    )
                    // continue only resumes the hasNext loop, just as the other branches do when
                    // they reach the end of the when.
                    continue
                }

                7 -> totalChargeAmount = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "totalChargeAmount",
                    "totalChargeAmount",
                    reader
                )

                8 -> breakdownPrice = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "breakdownPrice",
                    "breakdownPrice",
                    reader
                )

                // The range object is required like the amounts, so a null here fails instead of
                // producing a Breakdown without a range.
                9 -> rangeDisplayPrice = this.rangeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "rangeDisplayPrice",
                    "rangeDisplayPrice",
                    reader
                )
            }
        }
        // This consumes the closing brace and leaves the reader after this object for the caller.
        // The missing-field checks run only afterwards, once the whole object has been scanned.
        reader.endObject()
        // The arguments follow Breakdown's constructor by position, so their order must match its
        // parameters. When several keys are missing, the first one in this order is the one
        // reported.
        return CartResponse.Breakdown(
            totalFee ?: throw Util.missingProperty("totalFee", "totalFee", reader),
            discountAmount ?: throw Util.missingProperty("discountAmount", "discountAmount", reader),
            promoAmount ?: throw Util.missingProperty("promoAmount", "promoAmount", reader),
            waitingListFee ?: throw Util.missingProperty("waitingListFee", "waitingListFee", reader),
            customerBookingFee ?: throw Util.missingProperty("customerBookingFee", "customerBookingFee", reader),
            amountLeftForPayment ?: throw Util.missingProperty(
                "amountLeftForPayment",
                "amountLeftForPayment",
                reader
            ),
            outstandingChargeAmount ?: throw Util.missingProperty(
                "outstandingChargeAmount",
                "outstandingChargeAmount",
                reader
            ),
            totalChargeAmount ?: throw Util.missingProperty("totalChargeAmount", "totalChargeAmount", reader),
            breakdownPrice ?: throw Util.missingProperty("breakdownPrice", "breakdownPrice", reader),
            rangeDisplayPrice ?: throw Util.missingProperty("rangeDisplayPrice", "rangeDisplayPrice", reader)
        )
    }

    /**
     * A null value throws NullPointerException instead of writing JSON null. Callers that need
     * nullable output must wrap the adapter with nullSafe().
     */
    override fun toJson(
        writer: JsonWriter,
        value: CartResponse.Breakdown?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("totalFee")
            // Each primitive amount is boxed with Long.valueOf because the shared adapter takes a
            // Long object.
            this.longAdapter.toJson(writer, java.lang.Long.valueOf(value.totalFee))
            writer.name("discountAmount")
            this.longAdapter.toJson(writer, java.lang.Long.valueOf(value.discountAmount))
            writer.name("promoAmount")
            this.longAdapter.toJson(writer, java.lang.Long.valueOf(value.promoAmount))
            writer.name("waitingListFee")
            this.longAdapter.toJson(writer, java.lang.Long.valueOf(value.waitingListFee))
            writer.name("customerBookingFee")
            this.longAdapter.toJson(writer, java.lang.Long.valueOf(value.customerBookingFee))
            writer.name("amountLeftForPayment")
            this.longAdapter.toJson(writer, java.lang.Long.valueOf(value.amountLeftForPayment))
            writer.name("outstandingChargeAmount")
            this.longAdapter.toJson(writer, java.lang.Long.valueOf(value.outstandingChargeAmount))
            writer.name("totalChargeAmount")
            this.longAdapter.toJson(writer, java.lang.Long.valueOf(value.totalChargeAmount))
            writer.name("breakdownPrice")
            this.longAdapter.toJson(writer, java.lang.Long.valueOf(value.breakdownPrice))
            writer.name("rangeDisplayPrice")
            this.rangeAdapter.toJson(writer, value.rangeDisplayPrice)
            writer.endObject()
        }
    }
}
