/*
 * Moshi adapter for one slot of a group appointment: its time with zone, whether it is available
 * and whether it is selected. fromJson requires all three keys with non-null values and skips any
 * others, and toJson writes them back as time, available, selected. The ZonedDateTime conversion
 * is left to whatever adapter the Moshi instance has registered for that type.
 */
package com.privovik.squire.data.features.times

import com.privovik.squire.data.features.times.GroupApptAvailabilityDayResponse.GroupAppointmentBarberAvailabilityDayResponse.GroupAppointmentBarberAvailabilityTimeResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

class GroupApptAvailabilityDayResponse_GroupAppointmentBarberAvailabilityDayResponse_GroupAppointmentBarberAvailabilityTimeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GroupAppointmentBarberAvailabilityTimeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("time", "available", "selected")

  private val timeAdapter: JsonAdapter<ZonedDateTime> = moshi.adapter(ZonedDateTime::class.java, emptySet(), "time")

  /**
   * One primitive Boolean adapter serves both available and selected.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "available")

  override fun fromJson(reader: JsonReader): GroupAppointmentBarberAvailabilityTimeResponse {
    var time: ZonedDateTime? = null
    var available: Boolean? = null
    var selected: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Indices follow options: 0 time, 1 available, 2 selected. Unknown keys are skipped along
      // with their values.
      when (reader.selectName(options)) {
        0 -> time = timeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
        1 -> available = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("available", "available", reader)
        2 -> selected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selected", "selected", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object with time and available but no selected is read to the end and then fails
    // here, naming selected.
    return GroupAppointmentBarberAvailabilityTimeResponse(
        time = time ?: throw Util.missingProperty("time", "time", reader),
        available = available ?: throw Util.missingProperty("available", "available", reader),
        selected = selected ?: throw Util.missingProperty("selected", "selected", reader))
  }

  override fun toJson(writer: JsonWriter, value_: GroupAppointmentBarberAvailabilityTimeResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("time")
    timeAdapter.toJson(writer, value_.time)
    writer.name("available")
    booleanAdapter.toJson(writer, value_.available)
    writer.name("selected")
    booleanAdapter.toJson(writer, value_.selected)
    writer.endObject()
  }

  override fun toString(): String =
      "GeneratedJsonAdapter(GroupApptAvailabilityDayResponse.GroupAppointmentBarberAvailabilityDayResponse.GroupAppointmentBarberAvailabilityTimeResponse)"
}
