/*
 * Converts JSON objects with type and coordinates keys to ShopWithoutAddressResponse.Location and
 * back. There are no defaulted parameters, so fromJson always calls the constructor directly and
 * needs neither a mask nor a reflective constructor. type is required and fails with
 * unexpectedNull on an explicit null or missingProperty when absent, while coordinates may be null
 * or missing.
 */
package com.privovik.squire.data.features.shops

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class ShopWithoutAddressResponse_LocationJsonAdapter(moshi: Moshi) :
    JsonAdapter<ShopWithoutAddressResponse.Location>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "coordinates")

    
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    
    /**
     * The element type is boxed Double because a generic argument cannot be primitive; the list as
     * a whole is nullable.
     */
    private val coordinatesAdapter: JsonAdapter<List<Double>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            Double::class.javaObjectType), emptySet(), "coordinates")

    
    override fun fromJson(reader: JsonReader): ShopWithoutAddressResponse.Location {
        var type: String? = null
        var coordinates: List<Double>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                            "type", reader)
                }
                1 -> coordinates = coordinatesAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only type is checked here; coordinates passes through as read, so it is null when the
        // key was missing or null.
        return ShopWithoutAddressResponse.Location(type = type ?:
                throw Util.missingProperty("type", "type", reader), coordinates = coordinates)
    }

    
    override fun toJson(writer: JsonWriter, value_: ShopWithoutAddressResponse.Location?) {
        if (value_ == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("coordinates")
        coordinatesAdapter.toJson(writer, value_.coordinates)
        writer.endObject()
    }

    
    /**
     * 57 is the exact length: 21 for the prefix, 35 for the qualified class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(57) { append("GeneratedJsonAdapter(").append("ShopWithoutAddressResponse.Location").append(')') }
}
