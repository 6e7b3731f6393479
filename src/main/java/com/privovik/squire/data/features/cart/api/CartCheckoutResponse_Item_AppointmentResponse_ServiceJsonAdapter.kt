/*
 * Converts between JSON and the Service of an appointment item in a checkout response, using the
 * keys id, name and taxes, each of which is required and must not be null. fromJson walks the
 * object once and matches each key against the options table. It hands the value to a string
 * adapter shared by id and name, or to a list adapter for taxes, and builds the Service once the
 * closing brace is consumed. toJson writes the same three keys in a fixed order.
 */
package com.privovik.squire.data.features.cart.api

import com.privovik.squire.data.features.cart.api.CartCheckoutResponse.Item.AppointmentResponse.Service
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CartCheckoutResponse_Item_AppointmentResponse_ServiceJsonAdapter(moshi: Moshi) : JsonAdapter<Service>() {
    /**
     * The when branches in fromJson depend on this order: index 0 is id, 1 is name and 2 is taxes.
     * Reordering the names here without renumbering those branches puts values into the wrong
     * field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "taxes")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Built from the element type Service.Tax, so each array element is parsed by the adapter
     * moshi holds for Tax.
     */
    private val taxesAdapter: JsonAdapter<List<Service.Tax>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Service.Tax::class.java), emptySet(), "taxes")

    override fun fromJson(reader: JsonReader): Service {
        var id: String? = null
        var name: String? = null
        var taxes: List<Service.Tax>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value. An explicit null throws at once,
                // while an absent key is caught only after the loop ends.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> taxes = taxesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxes", "taxes", reader)
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // value must be skipped. For example, an extra key such as "note": {...} is
                    // passed over whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Service(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            taxes = taxes ?: throw Util.missingProperty("taxes", "taxes", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: Service?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("taxes")
        taxesAdapter.toJson(writer, value_.taxes)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartCheckoutResponse.Item.AppointmentResponse.Service)"
}
