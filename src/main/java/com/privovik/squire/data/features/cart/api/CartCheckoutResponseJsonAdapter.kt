/*
 * Reads and writes CartCheckoutResponse as JSON with Moshi. fromJson collects the four keys in any
 * order, skips unknown ones and requires all four to be present and non-null before it builds the
 * response. toJson writes them back in a fixed order. The nested types are handled by adapters
 * looked up from the same Moshi.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Currency

class CartCheckoutResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CartCheckoutResponse>() {
    /**
     * selectName returns the position in this list, which the when branches 0 to 3 rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "currency", "items", "breakdown")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Currency is not one of Moshi's built-in types, so the Moshi passed in must supply its
     * adapter.
     */
    private val currencyAdapter: JsonAdapter<Currency> = moshi.adapter(Currency::class.java, emptySet(), "currency")

    /**
     * Items are read as a List of Item, so each item goes through the Item adapter that Moshi
     * resolves.
     */
    private val itemsAdapter: JsonAdapter<List<CartCheckoutResponse.Item>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CartCheckoutResponse.Item::class.java), emptySet(), "items")

    private val breakdownAdapter: JsonAdapter<CartCheckoutResponse.Breakdown> =
        moshi.adapter(CartCheckoutResponse.Breakdown::class.java, emptySet(), "breakdown")

    /**
     * Every key is required. {"id":"a","currency":"USD","items":[]} ends with missingProperty for
     * breakdown, and an explicit "items":null throws unexpectedNull. An empty items list is
     * accepted.
     */
    override fun fromJson(reader: JsonReader): CartCheckoutResponse {
        var id: String? = null
        var currency: Currency? = null
        var items: List<CartCheckoutResponse.Item>? = null
        var breakdown: CartCheckoutResponse.Breakdown? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> currency = currencyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency", "currency", reader)
                2 -> items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items", reader)
                3 -> breakdown = breakdownAdapter.fromJson(reader) ?: throw Util.unexpectedNull("breakdown", "breakdown", reader)
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields from the server
                    // do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are positional and must stay in constructor order: id, currency, items,
        // breakdown.
        return CartCheckoutResponse(
            id ?: throw Util.missingProperty("id", "id", reader),
            currency ?: throw Util.missingProperty("currency", "currency", reader),
            items ?: throw Util.missingProperty("items", "items", reader),
            breakdown ?: throw Util.missingProperty("breakdown", "breakdown", reader),
        )
    }

    /**
     * Writes all four keys in declaration order; a null response is refused rather than written as
     * JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: CartCheckoutResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("currency")
        currencyAdapter.toJson(writer, value_.currency)
        writer.name("items")
        itemsAdapter.toJson(writer, value_.items)
        writer.name("breakdown")
        breakdownAdapter.toJson(writer, value_.breakdown)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartCheckoutResponse)"
}
