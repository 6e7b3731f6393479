// Stand-in for the app's backend, which can't be had here: the data it keeps and the rules that
// answer the app's calls. BackendServer carries them over HTTP on this machine.
package com.privovik.backend

import java.time.Clock
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A failed call: the HTTP code and the keyed message the app shows.
 */
class BackendError(val code: Int, val key: String, override val message: String) : Exception(message)

/**
 * Shops with their barbers and services, customers and their appointments. Every answer is built
 * from these at the time of the call; times are booked in steps of [SLOT_MINUTES].
 */
class Backend(private val clock: Clock = Clock.systemUTC()) {
    class Shop(
        val id: String,
        val name: String,
        val zone: ZoneId,
        val street: String,
        val city: String,
        val state: String,
        val zip: String,
        val lat: Double,
        val lon: Double,
        val opens: LocalTime,
        val closes: LocalTime,
        val closedOn: Set<DayOfWeek>,
        val advanceBookDays: Int,
        val taxPercent: Double,
    )

    class Barber(val id: String, val shopId: String, val firstName: String, val lastName: String, val daysOff: Set<DayOfWeek>)

    class Service(val id: String, val shopId: String, val name: String, val description: String?, val order: Int, val cost: Long, val minutes: Long)

    class Customer(val id: String, val firstName: String, val lastName: String?, val email: String?, val phone: String)

    class Appointment(
        val id: String,
        val shopId: String,
        val barberId: String,
        val customerId: String,
        var start: Instant,
        val minutes: Long,
        val serviceIds: List<String>,
        var status: String,
        val confirmationCode: String,
        val platform: String,
        val bookedAt: Instant,
    ) {
        val end: Instant get() = start.plus(Duration.ofMinutes(minutes))
    }

    val shops = mutableListOf<Shop>()
    val barbers = mutableListOf<Barber>()
    val services = mutableListOf<Service>()
    val customers = mutableListOf<Customer>()
    val appointments = mutableListOf<Appointment>()

    /**
     * The last code texted to each phone: what the customer's phone would show.
     */
    val sentCodes = mutableMapOf<String, String>()
    private val codes = mutableMapOf<String, String>()
    private val sessions = mutableMapOf<String, String>()
    private var nextId = 1

    private fun newId(prefix: String) = prefix + nextId++

    // Sign-in

    fun sendCode(phone: String) {
        val customer = customers.firstOrNull { it.phone.digits() == phone.digits() }
            ?: throw BackendError(404, "customer_not_found", "No customer has this phone number")
        val code = (100000..999999).random().toString()
        codes[customer.id] = code
        sentCodes[customer.phone] = code
        println("Text to ${customer.phone}: your Squire code is $code")
    }

    fun signIn(customerId: String, code: String): Map<String, Any?> {
        if (codes[customerId] == null || codes[customerId] != code) {
            throw BackendError(422, "invalid_code", "This code is not valid")
        }
        codes.remove(customerId)
        val token = UUID.randomUUID().toString()
        sessions[token] = customerId
        return mapOf("token" to token, "customer" to customerJson(customer(customerId)))
    }

    /**
     * The customer signed in with this session token.
     */
    fun customerForToken(token: String?): Customer =
        sessions[token]?.let { customer(it) } ?: throw BackendError(401, "unauthorized", "Sign in to continue")

    fun customerJson(customer: Customer): Map<String, Any?> = mapOf(
        "id" to customer.id,
        "firstName" to customer.firstName,
        "lastName" to customer.lastName,
        "email" to customer.email,
        "phone" to customer.phone,
    )

    // Shops and services

    /**
     * Shops whose name or address holds query, nearest to lat and lon first when they are given.
     */
    fun shops(lat: Double?, lon: Double?, query: String?): List<Map<String, Any?>> {
        val found = shops.filter { shop ->
            query.isNullOrBlank() || listOf(shop.name, shop.street, shop.city, shop.zip).any { it.contains(query.trim(), ignoreCase = true) }
        }
        if (lat == null || lon == null) return found.map { shopJson(it, null) }
        return found.map { it to milesBetween(lat, lon, it.lat, it.lon) }
            .sortedBy { it.second }
            .map { (shop, miles) -> shopJson(shop, miles) }
    }

    fun services(shopId: String): List<Map<String, Any?>> {
        shop(shopId)
        return services.filter { it.shopId == shopId }.map {
            mapOf("id" to it.id, "name" to it.name, "desc" to it.description, "order" to it.order, "cost" to it.cost, "duration" to it.minutes)
        }
    }

    // Availability

    /**
     * Each day from from to to: the times one appointment of the services fits in, with the
     * barbers free for all of it.
     */
    fun availability(shopId: String, from: LocalDate, to: LocalDate, serviceIds: List<String>): List<Map<String, Any?>> {
        val shop = shop(shopId)
        val minutes = minutesOf(shop, serviceIds)
        return days(from, to).map { day ->
            val times = slots(shop, day, minutes).map { start ->
                val free = barbers.filter { it.shopId == shop.id && isFree(it, start, minutes, null) }.map { it.id }
                Triple(start, free.isNotEmpty(), free)
            }
            val json = times.map { (start, available, free) ->
                start to mapOf("time" to offsetTime(start, shop), "available" to available, "barberIds" to free)
            }
            mapOf(
                "day" to day.toString(),
                "suggestedTimes" to json.filter { it.second["available"] == true }.take(3).map { it.second },
                "times" to byPartOfDay(json, shop),
                "availability" to share(times.count { it.second }, times.size),
            )
        }
    }

    /**
     * Each day from from to to, for every appointment of the group: its barber's times, marked
     * selected where the request put the appointment.
     */
    fun groupAvailability(shopId: String, from: LocalDate, to: LocalDate, appointments: List<Map<*, *>>): List<Map<String, Any?>> {
        val shop = shop(shopId)
        return days(from, to).map { day ->
            val perAppointment = appointments.map { appt ->
                val barber = barber(appt["barberId"] as? String ?: badRequest("barberId"))
                if (barber.shopId != shop.id) badRequest("barberId")
                val minutes = minutesOf(shop, (appt["serviceIds"] as? List<*>)?.map { it as String }.orEmpty())
                val selected = (appt["timeslot"] as? String)?.let { Instant.parse(it) }
                val times = slots(shop, day, minutes).map { start ->
                    Triple(start, isFree(barber, start, minutes, null), start == selected)
                }
                val json = times.map { (start, available, isSelected) ->
                    start to mapOf<String, Any?>("time" to offsetTime(start, shop), "available" to available, "selected" to isSelected)
                }
                mapOf(
                    "id" to (appt["id"] as? String ?: badRequest("id")),
                    "barberId" to barber.id,
                    "times" to byPartOfDay(json, shop),
                    "availability" to share(times.count { it.second }, times.size),
                    "suggestedTimes" to json.filter { it.second["available"] == true }.take(3).map { it.second },
                )
            }
            mapOf(
                "day" to day.toString(),
                "availabilityPerDay" to if (perAppointment.isEmpty()) 0.0 else perAppointment.map { it["availability"] as Double }.average(),
                "barberTimes" to perAppointment,
            )
        }
    }

    // Appointments

    /**
     * Books the barber for the services at dateTime, for the customer named by id, by contact
     * details, or else by the session.
     */
    fun createAppointment(request: Map<*, *>, sessionCustomer: Customer?): Map<String, Any?> {
        val barber = barber(request["barberId"] as? String ?: badRequest("barberId"))
        val shop = shop(barber.shopId)
        val serviceIds = (request["appointment_service"] as? List<*>)?.map { (it as Map<*, *>)["serviceId"] as String }
        if (serviceIds.isNullOrEmpty()) badRequest("appointment_service")
        val minutes = minutesOf(shop, serviceIds)
        val start = Instant.parse(request["dateTime"] as? String ?: badRequest("dateTime"))
        val platform = request["platform"] as? String ?: badRequest("platform")
        if (platform !in PLATFORMS) badRequest("platform")
        val customer = (request["customerId"] as? String)?.let { customer(it) }
            ?: (request["customer"] as? Map<*, *>)?.let { customerFrom(it) }
            ?: sessionCustomer
            ?: badRequest("customer")
        checkBookable(shop, barber, start, minutes, null)
        val appointment = Appointment(
            id = newId("a"),
            shopId = shop.id,
            barberId = barber.id,
            customerId = customer.id,
            start = start,
            minutes = minutes,
            serviceIds = serviceIds,
            status = "confirmed",
            confirmationCode = newConfirmationCode(),
            platform = platform,
            bookedAt = clock.instant(),
        )
        appointments += appointment
        return appointmentJson(appointment)
    }

    fun appointment(id: String): Map<String, Any?> = appointmentJson(findAppointment(id))

    fun reschedule(id: String, dateTime: Instant): Map<String, Any?> {
        val appointment = findAppointment(id)
        if (appointment.status == "cancelled") throw BackendError(409, "appointment_cancelled", "This appointment was cancelled")
        checkBookable(shop(appointment.shopId), barber(appointment.barberId), dateTime, appointment.minutes, appointment)
        appointment.start = dateTime
        return appointmentJson(appointment)
    }

    fun cancel(id: String): Map<String, Any?> {
        val appointment = findAppointment(id)
        if (appointment.status == "cancelled") throw BackendError(409, "appointment_cancelled", "This appointment was already cancelled")
        if (!appointment.start.isAfter(clock.instant())) throw BackendError(409, "appointment_started", "This appointment has already started")
        appointment.status = "cancelled"
        return appointmentJson(appointment)
    }

    // Booking summaries

    fun bookingSummaryForCode(confirmationCode: String): Map<String, Any?> {
        val appointment = appointments.firstOrNull { it.confirmationCode == confirmationCode }
            ?: throw BackendError(404, "reservation_not_found", "No reservation has this code")
        return bookingSummary(customer(appointment.customerId))
    }

    /**
     * Upcoming days soonest first and past or cancelled ones latest first; the day of the latest
     * booking still to come is lastBooked and leaves the upcoming list.
     */
    fun bookingSummary(customer: Customer): Map<String, Any?> {
        val now = clock.instant()
        val mine = appointments.filter { it.customerId == customer.id }
        val (upcoming, past) = mine.partition { it.status != "cancelled" && it.end.isAfter(now) }
        val lastBookedDay = upcoming.maxByOrNull { it.bookedAt }?.let { dayOf(it) }
        val upcomingDays = upcoming.sortedBy { it.start }.groupBy { dayOf(it) }
        val pastDays = past.sortedByDescending { it.start }.groupBy { dayOf(it) }
        val missing = listOfNotNull(
            "email".takeIf { customer.email == null },
            "lastName".takeIf { customer.lastName == null },
        )
        return mapOf(
            "state" to when {
                upcoming.isNotEmpty() -> "show"
                past.isNotEmpty() -> "rebook"
                else -> "unknown"
            },
            "message" to when (upcoming.size) {
                0 -> "Book your next visit"
                1 -> "You have 1 upcoming appointment"
                else -> "You have ${upcoming.size} upcoming appointments"
            },
            "profileState" to mapOf(
                "code" to if (missing.isEmpty()) "complete" else "incomplete",
                "missingFields" to missing,
                "customer" to customerJson(customer),
            ),
            "lastBooked" to lastBookedDay?.let { dayJson(it, upcomingDays.getValue(it)) },
            "upcomingAppointments" to upcomingDays.filterKeys { it != lastBookedDay }.map { (day, entries) -> dayJson(day, entries) },
            "pastAppointments" to pastDays.map { (day, entries) -> dayJson(day, entries) },
        )
    }

    // Rules

    private fun checkBookable(shop: Shop, barber: Barber, start: Instant, minutes: Long, moving: Appointment?) {
        val local = start.atZone(shop.zone)
        if (local.toLocalDate().isAfter(lastBookableDay(shop))) {
            throw BackendError(422, "outside_book_range", "This shop takes bookings up to ${shop.advanceBookDays} days ahead")
        }
        if (local.toLocalDate().dayOfWeek in shop.closedOn || local.toLocalTime() < shop.opens ||
            local.toLocalTime().plusMinutes(minutes) > shop.closes || local.toLocalDate() != local.plusMinutes(minutes).toLocalDate()
        ) {
            throw BackendError(422, "shop_closed", "The shop is closed at this time")
        }
        if (!isFree(barber, start, minutes, moving)) {
            throw BackendError(409, "slot_taken", "This time is no longer available")
        }
    }

    /**
     * The barber works that day, the time is still to come, and no other booking overlaps it.
     */
    private fun isFree(barber: Barber, start: Instant, minutes: Long, moving: Appointment?): Boolean {
        val end = start.plus(Duration.ofMinutes(minutes))
        val zone = shop(barber.shopId).zone
        return start.atZone(zone).dayOfWeek !in barber.daysOff && start.isAfter(clock.instant()) &&
            appointments.none {
                it !== moving && it.barberId == barber.id && it.status != "cancelled" && it.start.isBefore(end) && start.isBefore(it.end)
            }
    }

    private fun lastBookableDay(shop: Shop) = LocalDate.now(clock.withZone(shop.zone)).plusDays(shop.advanceBookDays.toLong())

    /**
     * The starts, every SLOT_MINUTES from opening, of an appointment that ends by closing time;
     * none on days the shop is closed or doesn't take bookings for yet.
     */
    private fun slots(shop: Shop, day: LocalDate, minutes: Long): List<Instant> {
        if (day.dayOfWeek in shop.closedOn || day.isAfter(lastBookableDay(shop))) return emptyList()
        return generateSequence(shop.opens) { it.plusMinutes(SLOT_MINUTES) }
            .takeWhile { it >= shop.opens && !it.plusMinutes(minutes).isAfter(shop.closes) && it.plusMinutes(minutes) > it }
            .map { ZonedDateTime.of(day, it, shop.zone).toInstant() }
            .toList()
    }

    private fun minutesOf(shop: Shop, serviceIds: List<String>): Long {
        val chosen = serviceIds.map { id -> services.firstOrNull { it.id == id && it.shopId == shop.id } ?: badRequest("serviceIds") }
        return chosen.sumOf { it.minutes }.takeIf { it > 0 } ?: SLOT_MINUTES
    }

    private fun days(from: LocalDate, to: LocalDate): List<LocalDate> {
        if (to.isBefore(from) || from.plusDays(MAX_DAYS).isBefore(to)) badRequest("to")
        return generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }.toList()
    }

    private fun byPartOfDay(times: List<Pair<Instant, Map<String, Any?>>>, shop: Shop): Map<String, Any?> {
        fun hour(start: Instant) = start.atZone(shop.zone).hour
        return mapOf(
            "morning" to times.filter { hour(it.first) < 12 }.map { it.second },
            "afternoon" to times.filter { hour(it.first) in 12..16 }.map { it.second },
            "evening" to times.filter { hour(it.first) >= 17 }.map { it.second },
        )
    }

    private fun share(part: Int, whole: Int) = if (whole == 0) 0.0 else part.toDouble() / whole

    private fun offsetTime(start: Instant, shop: Shop) = start.atZone(shop.zone).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    private fun dayOf(appointment: Appointment) = appointment.start.atZone(shop(appointment.shopId).zone).toLocalDate()

    private fun customerFrom(details: Map<*, *>): Customer {
        val phone = details["phone"] as? String ?: badRequest("customer.phone")
        return customers.firstOrNull { it.phone.digits() == phone.digits() } ?: Customer(
            id = newId("c"),
            firstName = details["firstName"] as? String ?: badRequest("customer.firstName"),
            lastName = details["lastName"] as? String,
            email = details["email"] as? String,
            phone = phone,
        ).also { customers += it }
    }

    private fun newConfirmationCode(): String {
        while (true) {
            val code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")
            if (appointments.none { it.confirmationCode == code }) return code
        }
    }

    private fun shop(id: String) = shops.firstOrNull { it.id == id } ?: throw BackendError(404, "shop_not_found", "No shop has this id")

    private fun barber(id: String) = barbers.firstOrNull { it.id == id } ?: throw BackendError(404, "barber_not_found", "No barber has this id")

    private fun customer(id: String) = customers.firstOrNull { it.id == id } ?: throw BackendError(404, "customer_not_found", "No customer has this id")

    private fun findAppointment(id: String) =
        appointments.firstOrNull { it.id == id } ?: throw BackendError(404, "appointment_not_found", "No appointment has this id")

    // JSON, in the server's field names

    private fun shopJson(shop: Shop, miles: Double?): Map<String, Any?> = mapOf(
        "id" to shop.id,
        "name" to shop.name,
        "alias" to null,
        "phone" to null,
        "timezone" to shop.zone.id,
        "address" to mapOf("street" to shop.street, "street2" to null, "city" to shop.city, "state" to shop.state, "zip" to shop.zip),
        "location" to mapOf("type" to "Point", "coordinates" to listOf(shop.lon, shop.lat)),
        "distance_miles" to miles,
        "staticMap" to null,
        "photos" to emptyList<Any>(),
        "currency" to "usd",
        "allowMultipleServices" to true,
        "allowBookWithAnyBarber" to true,
        "earlyTipping" to false,
        "lateTipping" to false,
        "noDefaultTip" to false,
        "adultsOnly" to false,
        "canCustomerCancel" to true,
        "waitingListEnabled" to false,
        "waiting_lists" to emptyList<Any>(),
        "waitingListFee" to 0,
        "brand_shops" to null,
        "brand" to null,
        "brandId" to null,
        "advanceCancelMins" to 0,
        "advanceBookDays" to shop.advanceBookDays,
        "allowBookAndReserve" to false,
        "settings" to mapOf("groupAppointmentsEnabled" to true, "clientReviewsEnabled" to false),
        "kind" to 0,
        "clientReferrals" to null,
    )

    private fun dayJson(day: LocalDate, entries: List<Appointment>) =
        mapOf("day" to day.toString(), "entries" to entries.map { appointmentJson(it) })

    /**
     * Taxes are the shop's percentage of each service, added to its price.
     */
    private fun appointmentJson(appointment: Appointment): Map<String, Any?> {
        val shop = shop(appointment.shopId)
        val barber = barber(appointment.barberId)
        val booked = appointment.serviceIds.map { id -> services.first { it.id == id } }
        val taxes = booked.map { (it.cost * shop.taxPercent / 100).roundToLong() }
        val withoutTaxes = booked.sumOf { it.cost }
        val total = withoutTaxes + taxes.sum()
        return mapOf(
            "id" to appointment.id,
            "shop" to shopJson(shop, null),
            "shopId" to shop.id,
            "dateTime" to appointment.start.toString(),
            "endTime" to appointment.end.toString(),
            "isRecurring" to false,
            "status" to appointment.status,
            "recurrEveryNumDays" to null,
            "barber" to mapOf(
                "id" to barber.id,
                "firstName" to barber.firstName,
                "lastName" to barber.lastName,
                "photos" to emptyList<Any>(),
                "earlyTipping" to false,
                "canCustomerCancel" to true,
                "advanceCancelMins" to 0,
            ),
            "customer" to customerJson(customer(appointment.customerId)),
            "appointment_service" to booked.mapIndexed { i, service ->
                mapOf(
                    "id" to service.id,
                    "referenceId" to null,
                    "name" to service.name,
                    "cost" to service.cost + taxes[i],
                    "taxAmount" to taxes[i],
                    "costWithoutTaxes" to service.cost,
                    "duration" to service.minutes,
                    "desc" to service.description,
                    "taxes" to emptyList<Any>(),
                )
            },
            "duration" to appointment.minutes,
            "confirmationCode" to appointment.confirmationCode,
            "paymentStatus" to "unpaid",
            "payment" to null,
            "totalCostNoDiscount" to total,
            "refundedAmount" to 0,
            "maxRefundAmount" to 0,
            "costs" to mapOf(
                "total" to total,
                "services" to mapOf("totalWithTaxes" to total, "totalWithoutTaxes" to withoutTaxes, "totalTaxes" to taxes.sum()),
                "tips" to mapOf("amount" to 0),
                "promos" to mapOf("total" to 0),
                "discounts" to mapOf("total" to 0, "breakdown" to emptyList<Any>()),
                "giftCard" to null,
                "taxes" to mapOf("total" to taxes.sum(), "breakdown" to emptyList<Any>()),
                "fees" to mapOf("breakdown" to mapOf("customerBookingFee" to 0, "waitingListFee" to 0), "total" to 0),
            ),
            "platform" to appointment.platform,
            "currency" to "usd",
            "paidInShop" to false,
            "saleOrderId" to null,
            "canceledBy" to if (appointment.status == "cancelled") mapOf("cancelBy" to "customer") else null,
        )
    }

    companion object {
        const val SLOT_MINUTES = 30L
        private const val MAX_DAYS = 62L
        private val PLATFORMS = setOf("android", "brandedAndroid", "flagshipAndroid", "ios", "brandedIos", "flagshipIos", "web", "dashboard")

        private fun String.digits() = filter { it.isDigit() }

        private fun badRequest(field: String): Nothing = throw BackendError(400, "invalid_request", "Missing or invalid $field")

        private fun milesBetween(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
            return 2 * 3958.8 * asin(sqrt(a))
        }
    }
}
