/*
 * Reads and writes one day group: a date under day and a list of appointment entries under
 * entries. Both keys are required and unknown keys are skipped. A null or missing value for either
 * key fails with a Moshi data exception that names the key.
 */
package com.privovik.squire.data.features.appointments.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types

class CustomerBookingSummaryResponse_BookingDayEntriesResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CustomerBookingSummaryResponse.BookingDayEntriesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("day", "entries")

  /**
   * Moshi has no built-in adapter for java.time types, so the Moshi instance passed in must have a
   * LocalDate adapter registered. Otherwise, constructing this adapter fails.
   */
  private val dayAdapter: JsonAdapter<java.time.LocalDate> =
      moshi.adapter<java.time.LocalDate>(java.time.LocalDate::class.java, emptySet(), "day")

  /**
   * Each element is parsed by whatever adapter Moshi holds for AppointmentResponse. An empty array
   * gives an empty list.
   */
  private val entriesAdapter: JsonAdapter<List<AppointmentResponse>> =
      moshi.adapter<List<AppointmentResponse>>(Types.newParameterizedType(List::class.java, AppointmentResponse::class.java), emptySet(),
      "entries")

  public override fun fromJson(reader: JsonReader): CustomerBookingSummaryResponse.BookingDayEntriesResponse {
    var day: java.time.LocalDate? = null
    var entries: List<AppointmentResponse>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          day = dayAdapter.fromJson(reader) ?: throw Util.unexpectedNull("day", "day", reader)
        }
        1 -> {
          entries = entriesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entries",
              "entries", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (day == null) {
      throw Util.missingProperty("day", "day", reader)
    }
    if (entries == null) {
      throw Util.missingProperty("entries", "entries", reader)
    }
    return CustomerBookingSummaryResponse.BookingDayEntriesResponse(
        day = day,
        entries = entries
      )
  }

  /**
   * Writes day before entries. Key order does not matter to fromJson, which accepts either order.
   */
  public override fun toJson(writer: JsonWriter, value: CustomerBookingSummaryResponse.BookingDayEntriesResponse?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("day")
    dayAdapter.toJson(writer, value.day)
    writer.name("entries")
    entriesAdapter.toJson(writer, value.entries)
    writer.endObject()
  }

  public override fun toString(): String =
      "GeneratedJsonAdapter(CustomerBookingSummaryResponse.BookingDayEntriesResponse)".toString()
}
