/*
 * Reads and writes CustomerBookingSummaryResponse with Moshi's streaming API, using delegate
 * adapters built once in the constructor. fromJson fills local variables while it walks the
 * object's keys, then checks after endObject that every required key appeared. toJson writes the
 * six keys in a fixed order. Required properties fail on an explicit JSON null as well as on a
 * missing key, while lastBooked accepts both.
 */
package com.privovik.squire.data.features.appointments.api

import com.privovik.squire.data.features.appointments.HomeAppointmentsInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.Types

public class CustomerBookingSummaryResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CustomerBookingSummaryResponse>() {
  /**
   * The order of these names fixes the indices that selectName returns, so the when branches 0 to
   * 5 must follow it. Inserting a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("state", "message", "profileState", "lastBooked",
      "upcomingAppointments", "pastAppointments")

  private val stateAdapter: JsonAdapter<HomeAppointmentsInfo.State> =
      moshi.adapter<HomeAppointmentsInfo.State>(HomeAppointmentsInfo.State::class.java, emptySet(),
      "state")

  private val messageAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "message")

  private val profileStateAdapter: JsonAdapter<ProfileStateResponse> =
      moshi.adapter<ProfileStateResponse>(ProfileStateResponse::class.java, emptySet(),
      "profileState")

  private val lastBookedAdapter:
      JsonAdapter<CustomerBookingSummaryResponse.BookingDayEntriesResponse?> =
      moshi.adapter<CustomerBookingSummaryResponse.BookingDayEntriesResponse?>(CustomerBookingSummaryResponse.BookingDayEntriesResponse::class.java,
      emptySet(), "lastBooked")

  /**
   * Also used for pastAppointments, because both lists have the same element type. The name
   * argument does not change how the list is parsed.
   */
  private val upcomingBookingsAdapter:
      JsonAdapter<List<CustomerBookingSummaryResponse.BookingDayEntriesResponse>> =
      moshi.adapter<List<CustomerBookingSummaryResponse.BookingDayEntriesResponse>>(Types.newParameterizedType(List::class.java, CustomerBookingSummaryResponse.BookingDayEntriesResponse::class.java),
      emptySet(), "upcomingBookings")

  public override fun fromJson(reader: JsonReader): CustomerBookingSummaryResponse {
    var state: HomeAppointmentsInfo.State? = null
    var message: String? = null
    var profileState: ProfileStateResponse? = null
    var lastBooked: CustomerBookingSummaryResponse.BookingDayEntriesResponse? = null
    var upcomingBookings: List<CustomerBookingSummaryResponse.BookingDayEntriesResponse>? = null
    var pastBookings: List<CustomerBookingSummaryResponse.BookingDayEntriesResponse>? = null
    reader.beginObject()
    // Keys may arrive in any order, and a repeated key overwrites the earlier value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          state = stateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
              reader)
        }
        1 -> {
          message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
              "message", reader)
        }
        2 -> {
          profileState = profileStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "profileState", "profileState", reader)
        }
        // No null check here: lastBooked is nullable, so a JSON null or a missing key both leave
        // it null.
        3 -> {
          lastBooked = lastBookedAdapter.fromJson(reader)
        }
        4 -> {
          upcomingBookings = upcomingBookingsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "upcomingBookings", "upcomingAppointments", reader)
        }
        5 -> {
          pastBookings = upcomingBookingsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "pastBookings", "pastAppointments", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader lined up on the next key, so extra fields
          // from the server are ignored rather than rejected.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its variable null. These checks report it as missing,
    // naming both the Kotlin property and the JSON key, for example upcomingBookings and
    // upcomingAppointments.
    if (state == null) {
      throw Util.missingProperty("state", "state", reader)
    }
    if (message == null) {
      throw Util.missingProperty("message", "message", reader)
    }
    if (profileState == null) {
      throw Util.missingProperty("profileState", "profileState", reader)
    }
    if (upcomingBookings == null) {
      throw Util.missingProperty("upcomingBookings", "upcomingAppointments", reader)
    }
    if (pastBookings == null) {
      throw Util.missingProperty("pastBookings", "pastAppointments", reader)
    }
    return CustomerBookingSummaryResponse(
        state = state,
        message = message,
        profileState = profileState,
        lastBooked = lastBooked,
        upcomingBookings = upcomingBookings,
        pastBookings = pastBookings
      )
  }

  /**
   * Writes the JSON names, not the Kotlin property names, so the output uses upcomingAppointments
   * and pastAppointments and fromJson can read it back.
   */
  public override fun toJson(writer: JsonWriter, value: CustomerBookingSummaryResponse?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("state")
    stateAdapter.toJson(writer, value.state)
    writer.name("message")
    messageAdapter.toJson(writer, value.message)
    writer.name("profileState")
    profileStateAdapter.toJson(writer, value.profileState)
    writer.name("lastBooked")
    lastBookedAdapter.toJson(writer, value.lastBooked)
    writer.name("upcomingAppointments")
    upcomingBookingsAdapter.toJson(writer, value.upcomingBookings)
    writer.name("pastAppointments")
    upcomingBookingsAdapter.toJson(writer, value.pastBookings)
    writer.endObject()
  }

  /**
   * Label returned when the adapter is printed. It has no effect on parsing.
   */
  public override fun toString(): String =
      "GeneratedJsonAdapter(CustomerBookingSummaryResponse)".toString()
}
