/*
 * Converts between a JSON object and ShopResponse.WaitingList, where both "id" (a string) and
 * "enabled" (a boolean) must be present and non-null. fromJson gathers the values into nullable
 * locals while scanning keys in any order, then throws for whichever one was never set, checking
 * id first. toJson always writes id and then enabled.
 */
package com.privovik.squire.data.features.shops

import com.squareup.moshi.internal.Util
import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class ShopResponse_WaitingListJsonAdapter(moshi: Moshi) : JsonAdapter<ShopResponse.WaitingList>() {
	val options: JsonReader.Options = JsonReader.Options.of("id", "enabled")

	val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

	/**
	 * This adapter is requested with the primitive boolean class rather than the boxed one, which
	 * matches the non-null enabled field.
	 */
	val enabledAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enabled")

	override fun fromJson(reader: JsonReader): ShopResponse.WaitingList {
		reader.beginObject()
		var id: String? = null
		var enabled: Boolean? = null
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				0 -> id = idAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("id", "id", reader)
				1 -> enabled = enabledAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("enabled", "enabled", reader)
			}
		}
		reader.endObject()
		// For {"enabled": true}, the id check throws missingProperty before enabled is checked.
		return ShopResponse.WaitingList(
				id = id ?: throw Util.missingProperty("id", "id", reader),
				enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value_: ShopResponse.WaitingList?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}

		writer.beginObject()
		writer.name("id")
		idAdapter.toJson(writer, value_.id)
		writer.name("enabled")
		enabledAdapter.toJson(writer, value_.enabled)
		writer.endObject()
	}

	override fun toString(): String = ToStringBuilderHelper.build(46, "GeneratedJsonAdapter(ShopResponse.WaitingList)")
}
