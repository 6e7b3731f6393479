/*
 * Converts between JSON and CartResponse. fromJson reads the twelve keys in any order into local
 * variables and skips any key it does not know. Each nested value, such as the shop, currency,
 * items, payments and breakdown, goes to an adapter that moshi resolves once, in the constructor.
 * A required field can fail in two ways: an explicit null throws during the loop, while an absent
 * key throws only when the response is built after the closing brace. toJson writes all twelve
 * keys in the order of the options table.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.shops.ShopResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Currency

/**
 * Parses CartResponse; promo and bookingInfo may be null, every other field is required.
 */
class CartResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CartResponse>() {
    /**
     * The branch numbers 0 to 11 in fromJson follow this order, e.g. index 9 is subtotal and 10 is
     * tax. Inserting a name here shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "shop", "currency", "items", "adjustments", "promo", "payments", "barberTips", "breakdown", "subtotal",
        "tax", "bookingInfo",
    )

    /**
     * Only id is read as a plain string; the other fields have their own adapters.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val shopAdapter: JsonAdapter<ShopResponse> = moshi.adapter(ShopResponse::class.java, emptySet(), "shop")

    private val currencyAdapter: JsonAdapter<Currency> = moshi.adapter(Currency::class.java, emptySet(), "currency")

    /**
     * List adapters are built from the element type, so each element is parsed by the adapter
     * moshi has for that class, such as CartResponse.Item.
     */
    private val itemsAdapter: JsonAdapter<List<CartResponse.Item>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CartResponse.Item::class.java), emptySet(), "items")

    private val adjustmentsAdapter: JsonAdapter<List<CartResponse.Adjustment>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CartResponse.Adjustment::class.java), emptySet(), "adjustments")

    /**
     * Its nullable type lets fromJson store whatever it returns for promo without a check.
     */
    private val promoAdapter: JsonAdapter<PromoResponse?> = moshi.adapter(PromoResponse::class.java, emptySet(), "promo")

    private val paymentsAdapter: JsonAdapter<List<CartResponse.Payment>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CartResponse.Payment::class.java), emptySet(), "payments")

    private val barberTipsAdapter: JsonAdapter<List<CartResponse.BarberTip>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CartResponse.BarberTip::class.java), emptySet(), "barberTips")

    private val breakdownAdapter: JsonAdapter<CartResponse.Breakdown> =
        moshi.adapter(CartResponse.Breakdown::class.java, emptySet(), "breakdown")

    /**
     * Shared by subtotal and tax. Long always has a primitive class, so the !! cannot throw.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "subtotal")

    private val bookingInfoAdapter: JsonAdapter<CartResponse.BookingInfo?> =
        moshi.adapter(CartResponse.BookingInfo::class.java, emptySet(), "bookingInfo")

    override fun fromJson(reader: JsonReader): CartResponse {
        var id: String? = null
        var shop: ShopResponse? = null
        var currency: Currency? = null
        var items: List<CartResponse.Item>? = null
        var adjustments: List<CartResponse.Adjustment>? = null
        var promo: PromoResponse? = null
        var payments: List<CartResponse.Payment>? = null
        var barberTips: List<CartResponse.BarberTip>? = null
        var breakdown: CartResponse.Breakdown? = null
        var subtotal: Long? = null
        var tax: Long? = null
        var bookingInfo: CartResponse.BookingInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key replaces the earlier value. An explicit null for a required field
                // throws here before any later key is read, e.g. {"id":null,...} fails at id.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> shop = shopAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shop", "shop", reader)
                2 -> currency = currencyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency", "currency", reader)
                3 -> items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                // An empty array is valid and only null is rejected, so "adjustments":[] gives an
                // empty list.
                4 -> adjustments = adjustmentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adjustments", "adjustments", reader)
                5 -> promo = promoAdapter.fromJson(reader)
                6 -> payments = paymentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("payments", "payments", reader)
                7 -> barberTips = barberTipsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("barberTips", "barberTips", reader)
                8 -> breakdown = breakdownAdapter.fromJson(reader) ?: throw Util.unexpectedNull("breakdown", "breakdown", reader)
                9 -> subtotal = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtotal", "subtotal", reader)
                10 -> tax = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tax", "tax", reader)
                11 -> bookingInfo = bookingInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are consumed together with their whole value, nested objects
                    // included, so extra fields in the response do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so that the caller's reader continues after this object.
        reader.endObject()
        // Arguments are positional and must follow the CartResponse constructor order, with promo
        // sixth and bookingInfo last. Same-typed neighbours such as subtotal and tax would still
        // compile if swapped. The missing checks run left to right, so with both shop and tax
        // absent the error names shop.
        return CartResponse(
            id ?: throw Util.missingProperty("id", "id", reader),
            shop ?: throw Util.missingProperty("shop", "shop", reader),
            currency ?: throw Util.missingProperty("currency", "currency", reader),
            items ?: throw Util.missingProperty("items", "items", reader),
            adjustments ?: throw Util.missingProperty("adjustments", "adjustments", reader),
            promo,
            payments ?: throw Util.missingProperty("payments", "payments", reader),
            barberTips ?: throw Util.missingProperty("barberTips", "barberTips", reader),
            breakdown ?: throw Util.missingProperty("breakdown", "breakdown", reader),
            subtotal ?: throw Util.missingProperty("subtotal", "subtotal", reader),
            tax ?: throw Util.missingProperty("tax", "tax", reader),
            bookingInfo,
        )
    }

    override fun toJson(writer: JsonWriter, value_: CartResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes keys in options order with the same adapters fromJson uses, so the keys match
        // what fromJson reads.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("shop")
        shopAdapter.toJson(writer, value_.shop)
        writer.name("currency")
        currencyAdapter.toJson(writer, value_.currency)
        writer.name("items")
        itemsAdapter.toJson(writer, value_.items)
        writer.name("adjustments")
        adjustmentsAdapter.toJson(writer, value_.adjustments)
        writer.name("promo")
        // promo and bookingInfo may be null here. What is emitted for them is left to their
        // adapters and the writer's settings.
        promoAdapter.toJson(writer, value_.promo)
        writer.name("payments")
        paymentsAdapter.toJson(writer, value_.payments)
        writer.name("barberTips")
        barberTipsAdapter.toJson(writer, value_.barberTips)
        writer.name("breakdown")
        breakdownAdapter.toJson(writer, value_.breakdown)
        writer.name("subtotal")
        longAdapter.toJson(writer, value_.subtotal)
        writer.name("tax")
        longAdapter.toJson(writer, value_.tax)
        writer.name("bookingInfo")
        bookingInfoAdapter.toJson(writer, value_.bookingInfo)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartResponse)"
}
