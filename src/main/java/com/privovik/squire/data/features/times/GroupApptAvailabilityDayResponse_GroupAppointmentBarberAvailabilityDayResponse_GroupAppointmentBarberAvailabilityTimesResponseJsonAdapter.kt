/*
 * Moshi adapter for a group appointment's slots, split into morning, afternoon and evening lists.
 * fromJson reads the three lists in any order, each through listAdapter, and skips unknown keys.
 * It builds the object only after the object closes with all three lists present and non-null, and
 * an empty list is accepted. toJson writes the lists back under the same three keys in that order.
 */
package com.privovik.squire.data.features.times

import com.privovik.squire.data.features.times.GroupApptAvailabilityDayResponse.GroupAppointmentBarberAvailabilityDayResponse.GroupAppointmentBarberAvailabilityTimeResponse
import com.privovik.squire.data.features.times.GroupApptAvailabilityDayResponse.GroupAppointmentBarberAvailabilityDayResponse.GroupAppointmentBarberAvailabilityTimesResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GroupApptAvailabilityDayResponse_GroupAppointmentBarberAvailabilityDayResponse_GroupAppointmentBarberAvailabilityTimesResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GroupAppointmentBarberAvailabilityTimesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("morning", "afternoon", "evening")

  /**
   * One list adapter serves all three periods. Its element type is the slot response, so every
   * element goes through that slot's adapter and fails the same way on a bad slot.
   */
  private val listAdapter: JsonAdapter<List<GroupAppointmentBarberAvailabilityTimeResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GroupAppointmentBarberAvailabilityTimeResponse::class.java),
      emptySet(), "morning")

  override fun fromJson(reader: JsonReader): GroupAppointmentBarberAvailabilityTimesResponse {
    var morning: List<GroupAppointmentBarberAvailabilityTimeResponse>? = null
    var afternoon: List<GroupAppointmentBarberAvailabilityTimeResponse>? = null
    var evening: List<GroupAppointmentBarberAvailabilityTimeResponse>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // By the order of options, 0 is morning, 1 is afternoon and 2 is evening; a repeated key
      // replaces the earlier list.
      when (reader.selectName(options)) {
        0 -> morning = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("morning", "morning", reader)
        1 -> afternoon = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("afternoon", "afternoon", reader)
        2 -> evening = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("evening", "evening", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"morning":[],"afternoon":[]} with no evening fails here, naming evening, while
    // {"morning":[],"afternoon":[],"evening":[]} gives three empty lists.
    return GroupAppointmentBarberAvailabilityTimesResponse(
        morning = morning ?: throw Util.missingProperty("morning", "morning", reader),
        afternoon = afternoon ?: throw Util.missingProperty("afternoon", "afternoon", reader),
        evening = evening ?: throw Util.missingProperty("evening", "evening", reader))
  }

  override fun toJson(writer: JsonWriter, value_: GroupAppointmentBarberAvailabilityTimesResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("morning")
    listAdapter.toJson(writer, value_.morning)
    writer.name("afternoon")
    listAdapter.toJson(writer, value_.afternoon)
    writer.name("evening")
    listAdapter.toJson(writer, value_.evening)
    writer.endObject()
  }

  override fun toString(): String =
      "GeneratedJsonAdapter(GroupApptAvailabilityDayResponse.GroupAppointmentBarberAvailabilityDayResponse.GroupAppointmentBarberAvailabilityTimesResponse)"
}
