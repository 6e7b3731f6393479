/*
 * Converts a shop Address to and from a JSON object with the keys street, street2, city, state and
 * zip, every one of them optional. fromJson reads the known keys with a single nullable String
 * adapter, skips unknown ones and builds the Address directly, while toJson writes all five keys
 * in that same order.
 */
package com.privovik.squire.data.features.shops

import com.privovik.squire.data.features.shops.ShopResponse.Address
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import app.dispatch2.ToStringBuilderHelper

public class ShopResponse_AddressJsonAdapter(moshi: Moshi) : JsonAdapter<Address>() {
    /**
     * The index order here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("street", "street2", "city", "state", "zip")

    /**
     * One nullable String adapter serves all five fields, so a null or missing value leaves that
     * field null rather than failing.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "street")

    override fun toString(): String = ToStringBuilderHelper.build(42,
        "GeneratedJsonAdapter(ShopResponse.Address)")

    override fun fromJson(reader: JsonReader): Address {
        var street: String? = null
        var street2: String? = null
        var city: String? = null
        var state: String? = null
        var zip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> street = stringAdapter.fromJson(reader)
                1 -> street2 = stringAdapter.fromJson(reader)
                2 -> city = stringAdapter.fromJson(reader)
                3 -> state = stringAdapter.fromJson(reader)
                4 -> zip = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // There are no required checks, so an empty object yields an Address with every field
        // null.
        return Address(street = street, street2 = street2, city = city, state = state, zip =
            zip)
    }

    override fun toJson(writer: JsonWriter, value: Address?) {
        // Null is refused; wrapping the adapter with nullSafe() writes JSON null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("street")
        stringAdapter.toJson(writer, value.street)
        writer.name("street2")
        stringAdapter.toJson(writer, value.street2)
        writer.name("city")
        stringAdapter.toJson(writer, value.city)
        writer.name("state")
        stringAdapter.toJson(writer, value.state)
        writer.name("zip")
        stringAdapter.toJson(writer, value.zip)
        writer.endObject()
    }
}
