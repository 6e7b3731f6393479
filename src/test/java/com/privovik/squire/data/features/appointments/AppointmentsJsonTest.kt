/*
 * Checks how Moshi reads and writes the appointment API types. It decodes a booking summary and
 * converts it into the model, shows which absent fields take defaults or null, reads a
 * waiting-list entry and a barber-access reply, writes a CreateAppointmentRequest, and reports a
 * missing required field. The shop and appointment JSON fixtures are shared by several tests. The
 * appointment embeds the shop, so shop changes reach every appointment test.
 */
package com.privovik.squire.data.features.appointments

import com.privovik.common.network.adapters.CurrencyJsonAdapter
import com.privovik.common.network.adapters.DurationJsonAdapter
import com.privovik.common.network.adapters.LocalDateJsonAdapter
import com.privovik.common.network.adapters.UtcDateTimeJsonAdapter
import com.privovik.common.network.adapters.ZoneIdJsonAdapter
import com.privovik.common.time.UtcDateTime
import com.privovik.squire.data.features.appointments.api.AppointmentResponse
import com.privovik.squire.data.features.appointments.api.AppointmentServiceRequest
import com.privovik.squire.data.features.appointments.api.CreateAppointmentRequest
import com.privovik.squire.data.features.appointments.api.CustomerBookingSummaryResponse
import com.privovik.squire.data.features.appointments.api.ProfileStateResponse
import com.privovik.squire.data.features.appointments.waiting_lists.api.WaitingListAppointmentResponse
import com.privovik.squire.data.features.barbers.api.BarberAccessResponse
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Currency

class AppointmentsJsonTest {
    /**
     * Registers adapters only for the value types that appear in the fixtures: ISO instants, plain
     * dates, numeric durations, zone ids and lower-case currency codes.
     */
    private val moshi = Moshi.Builder()
        .add(UtcDateTime::class.java, UtcDateTimeJsonAdapter())
        .add(LocalDate::class.java, LocalDateJsonAdapter())
        .add(Duration::class.java, DurationJsonAdapter())
        .add(ZoneId::class.java, ZoneIdJsonAdapter())
        .add(Currency::class.java, CurrencyJsonAdapter())
        .build()

    /**
     * Location follows GeoJSON order, longitude then latitude, so 40.7 is the latitude read back
     * in bookingSummaryIsReadIntoTheModel.
     */
    private val shop = """{"id": "s1", "name": "Fade Shop", "phone": "+12125550100", "timezone": "America/New_York",
        "address": {"street": "1 Main St", "city": "New York", "state": "NY", "zip": "10001"},
        "location": {"type": "Point", "coordinates": [-74.0, 40.7]}, "currency": "usd",
        "allowMultipleServices": true, "allowBookWithAnyBarber": false, "noDefaultTip": false, "adultsOnly": false,
        "canCustomerCancel": true, "waitingListEnabled": false, "waitingListFee": 0, "advanceBookDays": 30, "kind": 1}"""

    // No "paidInShop" and no "canCustomerCancel" for the barber: both take their defaults.
    private val appointment = """{"id": "a1", "shop": $shop, "shopId": "s1",
        "dateTime": "2024-05-01T14:00:00.000Z", "endTime": "2024-05-01T14:45:00.000Z", "isRecurring": false,
        "status": "confirmed", "barber": {"id": "b1", "firstName": "Sam", "lastName": "Cole",
          "photos": [{"url": "https://img/b1.jpg", "thumbnailUrl": "https://img/b1_t.jpg"}]},
        "customer": {"id": "c1", "firstName": "Ann", "lastName": "Lee", "email": "ann@example.com"},
        "appointment_service": [{"id": "sv1", "name": "Haircut", "cost": 4000, "taxAmount": 0,
          "costWithoutTaxes": 4000, "duration": 45, "taxes": [{"id": "t1", "addToPrice": true}]}],
        "duration": 45, "confirmationCode": "ABC123", "paymentStatus": "paid",
        "payment": {"paymentTypes": ["card"], "last4": "4242", "brand": "visa", "successful": true},
        "totalCostNoDiscount": 4000, "refundedAmount": 0, "maxRefundAmount": 4000,
        "costs": {"total": 4800, "services": {"totalWithTaxes": 4000, "totalWithoutTaxes": 4000, "totalTaxes": 0},
          "tips": {"amount": 800}, "promos": {"total": 0}, "discounts": {"total": 0, "breakdown": []},
          "taxes": {"total": 0}, "fees": {"breakdown": {"customerBookingFee": 0, "waitingListFee": 0}, "total": 0}},
        "platform": "android", "currency": "usd"}"""

    @Test
    fun bookingSummaryIsReadIntoTheModel() {
        val json = """{"state": "show", "message": "See you soon",
            "profileState": {"code": "incomplete", "missingFields": ["phone"], "customer": {"id": "c1"}},
            "lastBooked": {"day": "2024-05-01", "entries": [$appointment]},
            "upcomingAppointments": [], "pastAppointments": []}"""

        // Parses the raw response, then maps it into the booking-summary model that the assertions
        // inspect.
        val summary = moshi.adapter(CustomerBookingSummaryResponse::class.java).fromJson(json)!!.toBookingSummary()

        assertEquals(listOf(ProfileStateResponse.MissingField.PHONE), summary.profileState.missingFields)
        assertEquals("c1", summary.profileState.customer!!.id)
        val booked = summary.lastBooked!!.firstEntry
        // The summary's list of all bookings begins with the lastBooked day.
        assertEquals(summary.lastBooked, summary.allBookings[0])
        // With a single service in the fixture, the detail is that service's name.
        assertEquals("Haircut", summary.lastBookedDetail)
        // 14:00Z on 1 May is 10:00 in New York (UTC−4 in May), so the appointment time is put into
        // the shop's zone.
        assertEquals(ZonedDateTime.of(2024, 5, 1, 10, 0, 0, 0, ZoneId.of("America/New_York")), booked.dateTime.field)
        // The full name joins the first and last names with a space.
        assertEquals("Sam Cole", booked.barber!!.name.fullName)
        // The barber's photo is taken from the first entry of the photos array.
        assertEquals("https://img/b1_t.jpg", booked.barber!!.photo!!.thumbnailUrl)
        // Latitude comes from the second coordinate of the shop's point.
        assertEquals(40.7, booked.shop.latLon!!.lat, 0.0)
        assertEquals(true, booked.payment!!.isCompleted)
        assertEquals("ann@example.com", booked.customer!!.toCustomer().email)
    }

    @Test
    fun absentDefaultsTakeTheClassDefaults() {
        val response = moshi.adapter(AppointmentResponse::class.java).fromJson(appointment)!!
        // paidInShop is absent and comes out false. The barber's missing canCustomerCancel comes
        // out true, while the absent giftCard cost and canceledBy come out null.
        assertEquals(false, response.paidInShop)
        assertEquals(true, response.barber!!.canCustomerCancel)
        assertNull(response.costs.giftCard)
        assertNull(response.canceledBy)
    }

    @Test
    fun waitingListEntryAndBarberAccessAreRead() {
        val entry = moshi.adapter(WaitingListAppointmentResponse::class.java).fromJson(
            """{"day": "2024-05-02", "id": "w1", "serviceDuration": 30, "tipAmount": 0, "shopId": "s1",
            "shop": $shop, "numberInLine": 3,
            "barber": {"id": "b1", "firstName": "Sam", "lastName": "Cole", "order": 1, "advanceBookDays": 14}}"""
        )!!
        // numberInLine in the JSON maps to waitingListPosition.
        assertEquals(3, entry.waitingListPosition)
        // An absent service list becomes an empty list, but absent barber photos stay null.
        assertEquals(emptyList<WaitingListAppointmentResponse.Service>(), entry.services)
        assertNull(entry.barber!!.photos)

        val access = moshi.adapter(BarberAccessResponse::class.java)
            .fromJson("""{"passcode": {"requirePasscode": true, "valid": false}}""")!!
        // The absent passcode error is read as null.
        assertEquals(BarberAccessResponse.Passcode(requirePasscode = true, error = null, valid = false), access.passcode)
    }

    @Test
    fun createAppointmentRequestIsWritten() {
        val request = CreateAppointmentRequest(
            customerId = "c1",
            customer = null,
            barberId = "b1",
            services = listOf(AppointmentServiceRequest("sv1")),
            selectedTime = UtcDateTime(ZonedDateTime.parse("2024-05-01T14:00:00Z")),
            platform = "android",
        )
        // The null customer is left out, since Moshi skips nulls when writing by default.
        // bookedWithAnyBarber, isGooglePay and sendNotifications are written with their defaults
        // of false, false and true. Services go under "appointment_service", and the time goes
        // under "dateTime" with milliseconds.
        assertEquals(
            """{"customerId":"c1","barberId":"b1","bookedWithAnyBarber":false,"appointment_service":[{"serviceId":"sv1"}],""" +
                """"dateTime":"2024-05-01T14:00:00.000Z","isGooglePay":false,"sendNotifications":true,"platform":"android"}""",
            moshi.adapter(CreateAppointmentRequest::class.java).toJson(request),
        )
    }

    @Test
    fun missingRequiredFieldIsReported() {
        // The removed text includes the trailing comma, so the JSON stays valid and only the field
        // is missing. The replacement must match the fixture's spacing exactly, or nothing is
        // removed and no exception is thrown.
        val error = assertThrows(JsonDataException::class.java) {
            moshi.adapter(AppointmentResponse::class.java).fromJson(appointment.replace("\"confirmationCode\": \"ABC123\",", ""))
        }
        // "$" is the path of the top-level object that lacks the field.
        assertEquals("Required value 'confirmationCode' missing at $", error.message)
    }
}
