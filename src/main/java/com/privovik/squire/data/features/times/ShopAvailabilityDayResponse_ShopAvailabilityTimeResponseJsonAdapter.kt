/*
 * Decodes and encodes a single time slot, an object with time, available and barberIds. Each field
 * goes through its own adapter from Moshi. fromJson gathers values by their index in options,
 * skips unknown keys, and fails if any of the three keys is missing or null. toJson always writes
 * all three keys in a fixed order.
 */
package com.privovik.squire.data.features.times

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ShopAvailabilityDayResponse_ShopAvailabilityTimeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse>() {
  /**
   * Index 0 is time, 1 is available and 2 is barberIds, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("time",
      "available", "barberIds")

  /**
   * ZonedDateTime needs an adapter registered on the Moshi instance; without one, building this
   * adapter throws an error that names "time".
   */
  private val timeAdapter: JsonAdapter<java.time.ZonedDateTime> =
      moshi.adapter(java.time.ZonedDateTime::class.java, kotlin.collections.emptySet(), "time")

  private val availableAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, kotlin.collections.emptySet(), "available")

  private val barberIdsAdapter: JsonAdapter<List<String>> =
          moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      kotlin.collections.emptySet(), "barberIds")

  /**
   * The capacity of 78 equals the length of the result: 20 + 1 + 56 + 1 characters.
   */
  override fun toString(): String = buildString(78) {
    this.append("GeneratedJsonAdapter").append("(").append("ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse").append(")")
  }

  override fun fromJson(reader: JsonReader): ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse {
    reader.beginObject()
    var time: java.time.ZonedDateTime? = null
    var available: kotlin.Boolean? = null
    var barberIds: kotlin.collections.List<kotlin.String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> time = this.timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time",
        "time", reader)
        // Because the primitive Boolean adapter is used, a JSON null is rejected while the value
        // is being read.
        1 -> available = this.availableAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("available", "available", reader)
        // An empty barberIds array is accepted and gives an empty list; only null or a missing key
        // fails.
        2 -> barberIds = this.barberIdsAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("barberIds", "barberIds", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue moves the reader past the value of the unknown key, so the loop carries on
          // at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in the order time, available, barberIds, and only the first missing
    // one is reported.
    return ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse(
        time = time ?: throw Util.missingProperty("time", "time", reader),
        available = available ?: throw Util.missingProperty("available", "available",
        reader),
        barberIds = barberIds ?: throw Util.missingProperty("barberIds", "barberIds",
        reader))
  }

  /**
   * A null slot is rejected with NullPointerException unless this adapter is wrapped with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time")
    this.timeAdapter.toJson(writer, value_.time)
    writer.name("available")
    this.availableAdapter.toJson(writer, value_.available)
    writer.name("barberIds")
    this.barberIdsAdapter.toJson(writer, value_.barberIds)
    writer.endObject()
  }
}
