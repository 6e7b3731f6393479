/*
 * Reads and writes CartCheckoutRequest.Customer as JSON with Moshi, using the names array as the
 * single list of keys. fromJson stores each value at its key's index, and toJson walks the same
 * array, so both directions stay tied to one order.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CartCheckoutRequest_CustomerJsonAdapter(moshi: Moshi) : JsonAdapter<CartCheckoutRequest.Customer>() {
    /**
     * This order must match the Customer constructor arguments in fromJson and the values list in
     * toJson.
     */
    private val names = arrayOf("firstName", "lastName", "email", "phone")

    private val options: JsonReader.Options = JsonReader.Options.of(*names)

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "first")

    override fun fromJson(reader: JsonReader): CartCheckoutRequest.Customer {
        // Read values by their index in names; every one is required.
        val values = arrayOfNulls<String>(names.size)
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in names, or -1 for a key that is not listed.
            when (val index = reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> values[index] = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(names[index], names[index], reader)
            }
        }
        reader.endObject()
        // The check runs after the object closes and reports the first missing key in names order.
        // With only firstName and email present, it throws for lastName.
        val read = names.indices.map { values[it] ?: throw Util.missingProperty(names[it], names[it], reader) }
        return CartCheckoutRequest.Customer(read[0], read[1], read[2], read[3])
    }

    override fun toJson(writer: JsonWriter, value_: CartCheckoutRequest.Customer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The values are listed in names order, so index 1 pairs "lastName" with last.
        val values = with(value_) { listOf(first, last, email, phone) }
        writer.beginObject()
        names.forEachIndexed { index, name ->
            writer.name(name)
            stringAdapter.toJson(writer, values[index])
        }
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartCheckoutRequest.Customer)"
}
