/*
 * Decodes and encodes the morning, afternoon and evening buckets of a day's times. All three
 * fields have the same list type, so one list adapter serves every bucket, and each call reads or
 * writes one array. fromJson collects the three lists in any key order, skips unknown keys, and
 * requires all three to be present and non-null. toJson writes them in a fixed order.
 */
package com.privovik.squire.data.features.times

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ShopAvailabilityDayResponse_ShopAvailabilityTimesResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShopAvailabilityDayResponse.ShopAvailabilityTimesResponse>() {
  /**
   * Index 0 is morning, 1 is afternoon and 2 is evening; the when branches in fromJson rely on
   * this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("morning",
      "afternoon", "evening")

  /**
   * This adapter is shared by all three buckets; "morning" appears only in the error message if
   * Moshi cannot find an adapter for this list type.
   */
  private val listAdapter:
      JsonAdapter<List<ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse>> =
          moshi.adapter(Types.newParameterizedType(List::class.java,
          ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse::class.java),
      kotlin.collections.emptySet(), "morning")

  /**
   * The capacity of 79 equals the length of the result: 20 + 1 + 57 + 1 characters.
   */
  override fun toString(): String = buildString(79) {
    this.append("GeneratedJsonAdapter").append("(").append("ShopAvailabilityDayResponse.ShopAvailabilityTimesResponse").append(")")
  }

  override fun fromJson(reader: JsonReader): ShopAvailabilityDayResponse.ShopAvailabilityTimesResponse {
    reader.beginObject()
    var morning: kotlin.collections.List<ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse>? =
            null
    var afternoon: kotlin.collections.List<ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse>?
    = null
    var evening: kotlin.collections.List<ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse>?
    = null
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> morning = this.listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("morning",
        "morning", reader)
        // Reusing the one list adapter is safe here because each call reads exactly one array from
        // the reader.
        1 -> afternoon = this.listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("afternoon",
        "afternoon", reader)
        2 -> evening = this.listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("evening",
        "evening", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value of an unknown key keeps the next selectName on a
          // name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty object fails on morning first, because the missing checks run in the order morning,
    // afternoon, evening.
    return ShopAvailabilityDayResponse.ShopAvailabilityTimesResponse(
        morning = morning ?: throw Util.missingProperty("morning", "morning", reader),
        afternoon = afternoon ?: throw Util.missingProperty("afternoon", "afternoon", reader),
        evening = evening ?: throw Util.missingProperty("evening", "evening", reader))
  }

  override fun toJson(writer: JsonWriter, value_: ShopAvailabilityDayResponse.ShopAvailabilityTimesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every bucket is written, even an empty one, so fromJson can read the output back without a
    // missingProperty error.
    writer.beginObject()
    writer.name("morning")
    this.listAdapter.toJson(writer, value_.morning)
    writer.name("afternoon")
    this.listAdapter.toJson(writer, value_.afternoon)
    writer.name("evening")
    this.listAdapter.toJson(writer, value_.evening)
    writer.endObject()
  }
}
