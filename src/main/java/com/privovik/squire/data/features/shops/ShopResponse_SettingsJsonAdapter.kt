/*
 * Converts between a JSON object and ShopResponse.Settings, whose two flags are both optional. One
 * Boolean adapter serves both keys. fromJson leaves any flag that is absent or null as null, so {}
 * yields Settings(null, null).
 */
package com.privovik.squire.data.features.shops

import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class ShopResponse_SettingsJsonAdapter(moshi: Moshi) : JsonAdapter<ShopResponse.Settings>() {
	val options: JsonReader.Options = JsonReader.Options.of("groupAppointmentsEnabled", "clientReviewsEnabled")

	/**
	 * The boxed Boolean type lets this adapter accept JSON null. The "groupAppointmentsEnabled"
	 * name is only the field name passed to the lookup, yet the same adapter also reads and writes
	 * clientReviewsEnabled.
	 */
	val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "groupAppointmentsEnabled")

	override fun fromJson(reader: JsonReader): ShopResponse.Settings {
		reader.beginObject()
		var groupAppointmentsEnabled: Boolean? = null
		var clientReviewsEnabled: Boolean? = null
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				0 -> groupAppointmentsEnabled = booleanAdapter.fromJson(reader)
				1 -> clientReviewsEnabled = booleanAdapter.fromJson(reader)
			}
		}
		reader.endObject()
		return ShopResponse.Settings(
				groupAppointmentsEnabled = groupAppointmentsEnabled,
				clientReviewsEnabled = clientReviewsEnabled
		)
	}

	override fun toJson(writer: JsonWriter, value_: ShopResponse.Settings?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}

		writer.beginObject()
		writer.name("groupAppointmentsEnabled")
		booleanAdapter.toJson(writer, value_.groupAppointmentsEnabled)
		writer.name("clientReviewsEnabled")
		booleanAdapter.toJson(writer, value_.clientReviewsEnabled)
		writer.endObject()
	}

	override fun toString(): String = ToStringBuilderHelper.build(43, "GeneratedJsonAdapter(ShopResponse.Settings)")
}
