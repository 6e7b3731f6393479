/*
 * Reads and writes ShopAvailabilityDayResponse as a JSON object, passing each field to an adapter
 * that Moshi supplies once, when this adapter is built. fromJson accepts keys in any order,
 * matches each one by its index in options, and keeps values in nullable locals. It builds the
 * response only after the object is closed, so a key that is absent, or one that holds an explicit
 * null, makes the read fail. toJson writes the four keys in a fixed order that fromJson does not
 * depend on.
 */
package com.privovik.squire.data.features.times

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.time.LocalDate

class ShopAvailabilityDayResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ShopAvailabilityDayResponse>() {
  /**
   * The order of these names sets the indexes that the when branches in fromJson use: 0 is day, 1
   * is suggestedTimes, 2 is times, 3 is availability.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("day",
      "suggestedTimes", "times", "availability")

  /**
   * Moshi has no built-in LocalDate support, so the Moshi instance must have an adapter registered
   * for it or this lookup throws; "day" names the field in that error.
   */
  private val dayAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java, kotlin.collections.emptySet(),
      "day")

  private val suggestedTimesAdapter:
      JsonAdapter<List<ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse>> =
          moshi.adapter(Types.newParameterizedType(List::class.java,
          ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse::class.java),
      kotlin.collections.emptySet(), "suggestedTimes")

  private val timesAdapter: JsonAdapter<ShopAvailabilityDayResponse.ShopAvailabilityTimesResponse> =
      moshi.adapter(ShopAvailabilityDayResponse.ShopAvailabilityTimesResponse::class.java,
      kotlin.collections.emptySet(), "times")

  /**
   * javaPrimitiveType asks for the primitive double adapter, which reads the value with
   * nextDouble.
   */
  private val availabilityAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      kotlin.collections.emptySet(), "availability")

  /**
   * The capacity of 49 equals the length of the result: 20 + 1 + 27 + 1 characters.
   */
  override fun toString(): String = buildString(49) {
    this.append("GeneratedJsonAdapter").append("(").append("ShopAvailabilityDayResponse").append(")")
  }

  override fun fromJson(reader: JsonReader): ShopAvailabilityDayResponse {
    reader.beginObject()
    // Null means the key has not been seen yet; if a key repeats in the JSON, the later value
    // replaces the earlier one.
    var day: java.time.LocalDate? = null
    var suggestedTimes: kotlin.collections.List<ShopAvailabilityDayResponse.ShopAvailabilityTimeResponse>? =
            null
    var times: ShopAvailabilityDayResponse.ShopAvailabilityTimesResponse? = null
    var availability: kotlin.Double? = null
    while (reader.hasNext()) {
      // selectName returns the index of the name in options, or -1 when the name is not one of the
      // four.
      when (reader.selectName(this.options)) {
        // A key that is present but holds JSON null fails here with unexpectedNull, which is a
        // different error from the missingProperty raised for an absent key.
        0 -> day = this.dayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("day",
        "day", reader)
        1 -> suggestedTimes = this.suggestedTimesAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("suggestedTimes", "suggestedTimes", reader)
        2 -> times = this.timesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("times",
            "times", reader)
        3 -> availability = this.availabilityAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("availability", "availability", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader lined up, so the next selectName sees a
          // name and not an unread value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each field is required, and the checks run in parameter order, so {"day": ...} on its own
    // reports suggestedTimes as the missing property.
    return ShopAvailabilityDayResponse(
        day = day ?: throw Util.missingProperty("day", "day", reader),
        suggestedTimes = suggestedTimes ?: throw Util.missingProperty("suggestedTimes",
        "suggestedTimes", reader),
        times = times ?: throw Util.missingProperty("times", "times", reader),
        availability = availability ?: throw Util.missingProperty("availability",
        "availability", reader))
  }

  /**
   * Null cannot be written directly; a caller that needs nulls wraps this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: ShopAvailabilityDayResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four keys are always written, so the output can be read back by fromJson without hitting
    // missingProperty.
    writer.beginObject()
    writer.name("day")
    this.dayAdapter.toJson(writer, value_.day)
    writer.name("suggestedTimes")
    this.suggestedTimesAdapter.toJson(writer, value_.suggestedTimes)
    writer.name("times")
    this.timesAdapter.toJson(writer, value_.times)
    writer.name("availability")
    this.availabilityAdapter.toJson(writer, value_.availability)
    writer.endObject()
  }
}
