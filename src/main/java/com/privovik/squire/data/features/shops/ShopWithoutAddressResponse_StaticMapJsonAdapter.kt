/*
 * Reads and writes ShopWithoutAddressResponse.StaticMap, whose single url is required and
 * non-null. fromJson scans the object's keys and skips unknown ones. It fails with a
 * JsonDataException if url is null or never appears, and toJson writes url as the only key.
 */
package com.privovik.squire.data.features.shops

import com.squareup.moshi.internal.Util
import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class ShopWithoutAddressResponse_StaticMapJsonAdapter(moshi: Moshi) : JsonAdapter<ShopWithoutAddressResponse.StaticMap>() {
	val options: JsonReader.Options = JsonReader.Options.of("url")

	val urlAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "url")

	override fun fromJson(reader: JsonReader): ShopWithoutAddressResponse.StaticMap {
		reader.beginObject()
		var url: String? = null
		while (reader.hasNext()) {
			// Unknown keys give -1 and are skipped, name and value, so extra fields from the
			// server don't break reading.
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}

				// A JSON null for url fails here at once, while a missing url is only caught after
				// the whole object has been read.
				0 -> url = urlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
			}
		}
		reader.endObject()
		return ShopWithoutAddressResponse.StaticMap(
				url = url ?: throw Util.missingProperty("url", "url", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value_: ShopWithoutAddressResponse.StaticMap?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}

		writer.beginObject()
		writer.name("url")
		urlAdapter.toJson(writer, value_.url)
		writer.endObject()
	}

	override fun toString(): String = ToStringBuilderHelper.build(58, "GeneratedJsonAdapter(ShopWithoutAddressResponse.StaticMap)")
}
