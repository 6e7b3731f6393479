/*
 * Converts between JSON and CartRequest.ServiceIdRequest, whose single property serviceId is
 * carried under the JSON key id. That key is required and may not be null.
 */
package com.privovik.squire.data.features.cart.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CartRequest_ServiceIdRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CartRequest.ServiceIdRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    /**
     * The property name serviceId labels this adapter, while options matches the key id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "serviceId")

    override fun fromJson(reader: JsonReader): CartRequest.ServiceIdRequest {
        var serviceId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Errors name both, e.g. {"id":null} is reported for property serviceId at key id.
                0 -> serviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceId", "id", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without id, such as {"serviceId":"s1"}, skips the unknown key and fails here.
        // {"id":"s1"} yields ServiceIdRequest("s1").
        return CartRequest.ServiceIdRequest(serviceId ?: throw Util.missingProperty("serviceId", "id", reader))
    }

    override fun toJson(writer: JsonWriter, value_: CartRequest.ServiceIdRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.serviceId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartRequest.ServiceIdRequest)"
}
