/*
 * Converts between a JSON object and ShopResponse.Location with Moshi, where "type" is a required
 * string and "coordinates" is an optional array of numbers. fromJson reads the fields into locals
 * in any key order and builds the object only after the JSON object ends. toJson writes both keys
 * in a fixed order.
 */
package com.privovik.squire.data.features.shops

import com.squareup.moshi.internal.Util
import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

class ShopResponse_LocationJsonAdapter(moshi: Moshi) : JsonAdapter<ShopResponse.Location>() {
	/**
	 * The positions here match the when branches below: 0 is type and 1 is coordinates.
	 */
	val options: JsonReader.Options = JsonReader.Options.of("type", "coordinates")

	val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

	val coordinatesAdapter: JsonAdapter<List<Double>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Double::class.javaObjectType), emptySet(), "coordinates")

	override fun fromJson(reader: JsonReader): ShopResponse.Location {
		reader.beginObject()
		var type: String? = null
		var coordinates: List<Double>? = null
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				// An explicit null type fails here, while an absent type key fails later, when the
				// object is built. If a key is repeated, its last value wins.
				0 -> type = typeAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("type", "type", reader)
				// Null or missing coordinates stay null, so {"type": "Point"} yields coordinates =
				// null.
				1 -> coordinates = coordinatesAdapter.fromJson(reader)
			}
		}
		reader.endObject()
		return ShopResponse.Location(
				type = type ?: throw Util.missingProperty("type", "type", reader),
				coordinates = coordinates
		)
	}

	override fun toJson(writer: JsonWriter, value_: ShopResponse.Location?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}

		writer.beginObject()
		writer.name("type")
		typeAdapter.toJson(writer, value_.type)
		writer.name("coordinates")
		coordinatesAdapter.toJson(writer, value_.coordinates)
		writer.endObject()
	}

	override fun toString(): String = ToStringBuilderHelper.build(43, "GeneratedJsonAdapter(ShopResponse.Location)")
}
