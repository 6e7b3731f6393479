/*
 * Moshi adapter for one appointment's entry in a group availability day: its id, its assigned
 * barber, its morning, afternoon and evening slots, an availability number and a list of suggested
 * times. fromJson collects the five values in any order into local nullables and skips unknown
 * keys. It builds the object only after the closing brace is read and every value was present and
 * non-null. toJson writes all five keys in a fixed order, and nested objects and lists go through
 * the adapters Moshi supplies for their types.
 */
package com.privovik.squire.data.features.times

import com.privovik.squire.data.features.times.GroupApptAvailabilityDayResponse.GroupAppointmentBarberAvailabilityDayResponse
import com.privovik.squire.data.features.times.GroupApptAvailabilityDayResponse.GroupAppointmentBarberAvailabilityDayResponse.GroupAppointmentBarberAvailabilityTimeResponse
import com.privovik.squire.data.features.times.GroupApptAvailabilityDayResponse.GroupAppointmentBarberAvailabilityDayResponse.GroupAppointmentBarberAvailabilityTimesResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GroupApptAvailabilityDayResponse_GroupAppointmentBarberAvailabilityDayResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GroupAppointmentBarberAvailabilityDayResponse>() {
  /**
   * The order of options sets the indices used below: 0 id, 1 barberId, 2 times, 3 availability, 4
   * suggestedTimes.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "barberId", "times", "availability", "suggestedTimes")

  /**
   * Shared by id and barberId, which are both plain strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val timesAdapter: JsonAdapter<GroupAppointmentBarberAvailabilityTimesResponse> =
      moshi.adapter(GroupAppointmentBarberAvailabilityTimesResponse::class.java, emptySet(), "times")

  /**
   * Built for the primitive double, so availability is read as a JSON number.
   */
  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "availability")

  /**
   * Types.newParameterizedType keeps the element type, so each suggested time is read by the
   * time-response adapter and not as a raw map.
   */
  private val suggestedTimesAdapter: JsonAdapter<List<GroupAppointmentBarberAvailabilityTimeResponse>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GroupAppointmentBarberAvailabilityTimeResponse::class.java),
      emptySet(), "suggestedTimes")

  override fun fromJson(reader: JsonReader): GroupAppointmentBarberAvailabilityDayResponse {
    var id: String? = null
    var barberId: String? = null
    var times: GroupAppointmentBarberAvailabilityTimesResponse? = null
    var availability: Double? = null
    var suggestedTimes: List<GroupAppointmentBarberAvailabilityTimeResponse>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key given twice keeps its last value. A result of -1 marks any key outside the options,
      // which is skipped with its whole value, nested objects included.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> barberId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("barberId", "barberId", reader)
        2 -> times = timesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("times", "times", reader)
        3 -> availability = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("availability", "availability", reader)
        4 -> suggestedTimes = suggestedTimesAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("suggestedTimes", "suggestedTimes", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object lacking suggestedTimes throws a missing-property error naming it. If
    // several values are missing, the error names the first one checked in this argument order,
    // starting with id.
    return GroupAppointmentBarberAvailabilityDayResponse(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        barberId = barberId ?: throw Util.missingProperty("barberId", "barberId", reader),
        times = times ?: throw Util.missingProperty("times", "times", reader),
        availability = availability ?: throw Util.missingProperty("availability", "availability", reader),
        suggestedTimes = suggestedTimes ?: throw Util.missingProperty("suggestedTimes", "suggestedTimes", reader))
  }

  override fun toJson(writer: JsonWriter, value_: GroupAppointmentBarberAvailabilityDayResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("barberId")
    stringAdapter.toJson(writer, value_.barberId)
    writer.name("times")
    timesAdapter.toJson(writer, value_.times)
    writer.name("availability")
    doubleAdapter.toJson(writer, value_.availability)
    writer.name("suggestedTimes")
    suggestedTimesAdapter.toJson(writer, value_.suggestedTimes)
    writer.endObject()
  }

  override fun toString(): String =
      "GeneratedJsonAdapter(GroupApptAvailabilityDayResponse.GroupAppointmentBarberAvailabilityDayResponse)"
}
