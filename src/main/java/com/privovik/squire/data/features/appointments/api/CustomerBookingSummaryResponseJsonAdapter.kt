package com.privovik.squire.data.features.appointments.api

import com.privovik.squire.data.features.appointments.HomeAppointmentsInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as MoshiErrors
import com.squareup.moshi.Types as ApplicationMetadata

/**
 * Reads and writes CustomerBookingSummaryResponse by hand against the six JSON names in options.
 */
public class CustomerBookingSummaryResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CustomerBookingSummaryResponse>() {
  /**
   * Order here fixes the indexes returned by selectName, so the when branches in fromJson must
   * follow it.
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
   * Shared by upcomingAppointments and pastAppointments, since both are lists of the same day
   * type.
   */
  private val upcomingBookingsAdapter:
      JsonAdapter<List<CustomerBookingSummaryResponse.BookingDayEntriesResponse>> =
      moshi.adapter<List<CustomerBookingSummaryResponse.BookingDayEntriesResponse>>(ApplicationMetadata.newParameterizedType(List::class.java, CustomerBookingSummaryResponse.BookingDayEntriesResponse::class.java),
      emptySet(), "upcomingBookings")

  /**
   * Fields may arrive in any order; each is collected into a nullable local and checked only after
   * the object closes.
   */
  public override fun fromJson(reader: JsonReader): CustomerBookingSummaryResponse {
    var state: HomeAppointmentsInfo.State? = null
    var message: String? = null
    var profileState: ProfileStateResponse? = null
    var lastBooked: CustomerBookingSummaryResponse.BookingDayEntriesResponse? = null
    var upcomingBookings: List<CustomerBookingSummaryResponse.BookingDayEntriesResponse>? = null
    var pastBookings: List<CustomerBookingSummaryResponse.BookingDayEntriesResponse>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is rejected at once, before the missing-field checks run.
          state = stateAdapter.fromJson(reader) ?: throw MoshiErrors.unexpectedNull("state", "state",
              reader)
        }
        1 -> {
          message = messageAdapter.fromJson(reader) ?: throw MoshiErrors.unexpectedNull("message",
              "message", reader)
        }
        2 -> {
          profileState = profileStateAdapter.fromJson(reader) ?: throw MoshiErrors.unexpectedNull(
              "profileState", "profileState", reader)
        }
        3 -> {
          // lastBooked alone accepts null or absence, so it has no check after endObject.
          lastBooked = lastBookedAdapter.fromJson(reader)
        }
        4 -> {
          upcomingBookings = upcomingBookingsAdapter.fromJson(reader) ?: throw MoshiErrors.unexpectedNull(
              "upcomingBookings", "upcomingAppointments", reader)
        }
        5 -> {
          // Reuses the upcoming adapter; a null list reports the Kotlin name pastBookings with
          // JSON name pastAppointments.
          pastBookings = upcomingBookingsAdapter.fromJson(reader) ?: throw MoshiErrors.unexpectedNull(
              "pastBookings", "pastAppointments", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped with their whole value, so extra server fields never fail
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared fails here with its name, unlike an explicit null caught inside
    // the loop.
    if (state == null) {
      throw MoshiErrors.missingProperty("state", "state", reader)
    }
    if (message == null) {
      throw MoshiErrors.missingProperty("message", "message", reader)
    }
    if (profileState == null) {
      throw MoshiErrors.missingProperty("profileState", "profileState", reader)
    }
    if (upcomingBookings == null) {
      throw MoshiErrors.missingProperty("upcomingBookings", "upcomingAppointments", reader)
    }
    if (pastBookings == null) {
      throw MoshiErrors.missingProperty("pastBookings", "pastAppointments", reader)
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
   * Writes all six keys every time; lastBooked goes through its adapter even when null.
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

  public override fun toString(): String =
      "GeneratedJsonAdapter(CustomerBookingSummaryResponse)".toString()
}
