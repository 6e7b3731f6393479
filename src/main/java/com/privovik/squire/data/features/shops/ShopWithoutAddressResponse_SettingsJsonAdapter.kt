/*
 * Converts the shop settings object between JSON and ShopWithoutAddressResponse.Settings with
 * Moshi's streaming reader and writer. fromJson walks the object's keys once, matches each against
 * options and hands the one known value to booleanAdapter; toJson writes that same single key
 * back.
 */
package com.privovik.squire.data.features.shops

import app.dispatch2.ToStringBuilderHelper
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * The one settings flag is optional; an absent or null key gives null, never an error.
 */
class ShopWithoutAddressResponse_SettingsJsonAdapter(moshi: Moshi) : JsonAdapter<ShopWithoutAddressResponse.Settings>() {
	/**
	 * The order of keys here fixes the index selectName returns, so index 0 is
	 * groupAppointmentsEnabled.
	 */
	val options: JsonReader.Options = JsonReader.Options.of("groupAppointmentsEnabled")

	val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "groupAppointmentsEnabled")

	override fun fromJson(reader: JsonReader): ShopWithoutAddressResponse.Settings {
		reader.beginObject()
		var groupAppointmentsEnabled: Boolean? = null
		while (reader.hasNext()) {
			// selectName returns -1 for any other key without consuming it, so both its name and
			// its value must be skipped. A repeated key overwrites the earlier value.
			when (reader.selectName(options)) {
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
				0 -> groupAppointmentsEnabled = booleanAdapter.fromJson(reader)
			}
		}
		reader.endObject()
		return ShopWithoutAddressResponse.Settings(groupAppointmentsEnabled = groupAppointmentsEnabled)
	}

	override fun toJson(writer: JsonWriter, value_: ShopWithoutAddressResponse.Settings?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}

		writer.beginObject()
		writer.name("groupAppointmentsEnabled")
		booleanAdapter.toJson(writer, value_.groupAppointmentsEnabled)
		writer.endObject()
	}

	override fun toString(): String = ToStringBuilderHelper.build(57, "GeneratedJsonAdapter(ShopWithoutAddressResponse.Settings)")
}
