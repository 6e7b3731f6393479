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
        val clientReviewsEnabled: Boolean = false,
        val waitingListEnabled: Boolean = false,
    )

    /**
     * bookNoPay: the barber takes bookings paid at the shop.
     */
    class Barber(val id: String, val shopId: String, val firstName: String, val lastName: String, val daysOff: Set<DayOfWeek>, val bookNoPay: Boolean = false)

    class Service(
        val id: String, val shopId: String, val name: String, val description: String?, val order: Int, val cost: Long, val minutes: Long,
        val category: Category? = null,
    )

    class Category(val id: String, val name: String)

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
        var rating: Int? = null
        var review: String? = null
    }

    /**
     * A cart being priced for a booking; an item without a time has no barber yet when any barber
     * will do. tips are the amounts per barber the customer chose.
     */
    class Cart(val id: String, val shopId: String, var customerId: String?, var items: List<CartItem>, var promoCode: String?, var tips: Map<String, Long>)

    class CartItem(val barberId: String?, val anyBarber: Boolean, val start: Instant?, val serviceIds: List<String>, val tipPercentage: Int?)

    /**
     * A checked-out cart: the appointments it booked, with the tip of each, its promo, and the
     * payment the checkout carried (a card's or Google Pay's token, or a saved card), if any.
     */
    class SaleOrder(val id: String, val shopId: String, val appointmentIds: List<String>, var promoCode: String?, val tips: List<Long>, val payment: Map<*, *>? = null)

    /**
     * A customer waiting for a time on a full day of a shop, with a barber or with any (barberId null): the services
     * and the tip of the cart they joined with.
     */
    class WaitingListEntry(val id: String, val shopId: String, val day: LocalDate, val barberId: String?, val customerId: String, val serviceIds: List<String>, val tip: Long)

    class Promo(val id: String, val code: String, val percentOff: Int)

    /**
     * A shop's marketing campaign, opened by a link with its tag and short id; its offer is one of
     * the promo codes, claimed on entering the booking (appliesOn ENTRY) or typed at checkout.
     */
    class Campaign(
        val shortId: String, val tag: String, val shopId: String, val title: String, val description: String?,
        val link: String, val promoCode: String?, val appliesOn: String, val expiresAt: Instant?,
    )

    /**
     * A customer's answers to a shop's promotional consents; null is not answered yet.
     */
    class Consent(val email: Boolean?, val phone: Boolean?)

    val shops = mutableListOf<Shop>()
    val barbers = mutableListOf<Barber>()
    val services = mutableListOf<Service>()
    val customers = mutableListOf<Customer>()
    val appointments = mutableListOf<Appointment>()
    val carts = mutableListOf<Cart>()
    val promos = mutableListOf<Promo>()
    val campaigns = mutableListOf<Campaign>()
    val saleOrders = mutableListOf<SaleOrder>()
    val waitingList = mutableListOf<WaitingListEntry>()
    val consents = mutableMapOf<Pair<String, String>, Consent>()

    /**
     * The last code texted to each phone: what the customer's phone would show.
     */
    val sentCodes = mutableMapOf<String, String>()

    /**
     * While set, the server is down for maintenance: every call answers 503 with this message.
     */
    var maintenance: String? = null
    private val codes = mutableMapOf<String, String>()
    private val sessions = mutableMapOf<String, String>()
    private var nextId = 1

    private fun newId(prefix: String) = prefix + nextId++

    // Sign-in

    /**
     * Texts a code to the customer with this phone; gives their id.
     */
    fun sendCode(phone: String): String {
        val customer = customers.firstOrNull { it.phone.digits() == phone.digits() }
            ?: throw BackendError(404, "customer_not_found", "No customer has this phone number")
        val code = (100000..999999).random().toString()
        codes[customer.id] = code
        sentCodes[customer.phone] = code
        // No text message is sent: the code is only printed to standard output and kept in
        // sentCodes.
        println("Text to ${customer.phone}: your Squire code is $code")
        return customer.id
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
            mapOf("id" to it.id, "name" to it.name, "desc" to it.description, "order" to it.order, "cost" to it.cost, "duration" to it.minutes,
                "category" to it.category?.let { category -> mapOf("id" to category.id, "name" to category.name) })
        }
    }

    /**
     * The shop's barbers, in the order they were added.
     */
    fun shopBarbers(shopId: String): List<Map<String, Any?>> {
        val shop = shop(shopId)
        return barbers.filter { it.shopId == shopId }.map { barberJson(it, shop) }
    }

    private fun barberJson(barber: Barber, shop: Shop): Map<String, Any?> = mapOf(
        "id" to barber.id, "firstName" to barber.firstName, "lastName" to barber.lastName,
        "photos" to emptyList<Any>(), "instagram" to null, "requirePasscode" to false, "order" to barbers.indexOf(barber),
        "allowMultipleServices" to true, "advanceCancelMins" to 0, "advanceBookDays" to shop.advanceBookDays,
        "earlyTipping" to true, "lateTipping" to false, "canCustomerCancel" to true, "bookNoPay" to barber.bookNoPay,
    )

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
     * Each day from from to to for one barber: no times on the barber's days off, else the shop's
     * times, available where the barber is free for all of the services.
     */
    fun barberAvailability(shopId: String, barberId: String, from: LocalDate, to: LocalDate, serviceIds: List<String>): List<Map<String, Any?>> {
        val shop = shop(shopId)
        val barber = barber(barberId)
        if (barber.shopId != shop.id) badRequest("barberId")
        val minutes = minutesOf(shop, serviceIds)
        return days(from, to).map { day ->
            val times = if (day.dayOfWeek in barber.daysOff) emptyList() else slots(shop, day, minutes).map { it to isFree(barber, it, minutes, null) }
            val json = times.map { (start, available) ->
                start to mapOf("time" to offsetTime(start, shop), "available" to available, "barberIds" to listOf(barber.id))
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

    /**
     * The customer's stars (1 to 5) for an appointment and what they wrote, if anything; a new
     * rating replaces the last.
     */
    fun rate(id: String, request: Map<*, *>): Map<String, Any?> {
        val appointment = findAppointment(id)
        val rating = (request["appointmentRating"] as? Number)?.toInt()
        if (rating == null || rating !in 1..5) badRequest("appointmentRating")
        appointment.rating = rating
        appointment.review = request["appointmentReview"] as? String
        return appointmentJson(appointment)
    }

    // Carts

    /**
     * A cart for the shop with the request's appointments, priced.
     */
    fun createCart(shopId: String, request: Map<*, *>, sessionCustomer: Customer?): Map<String, Any?> {
        shop(shopId)
        val cart = Cart(newId("cart"), shopId, null, emptyList(), null, emptyMap())
        fill(cart, request, sessionCustomer)
        carts += cart
        return cartJson(cart)
    }

    fun updateCart(shopId: String, cartId: String, request: Map<*, *>, sessionCustomer: Customer?): Map<String, Any?> {
        val cart = findCart(cartId)
        if (cart.shopId != shopId) throw BackendError(404, "cart_not_found", "No cart has this id")
        fill(cart, request, sessionCustomer)
        return cartJson(cart)
    }

    /**
     * A link's cart: its barber, or any barber, with no services or time yet, and its promo.
     */
    fun createDeepLinkCart(shopId: String, request: Map<*, *>): Map<String, Any?> {
        shop(shopId)
        val appointment = (request["new_appointments"] as? List<*>)?.firstOrNull() as? Map<*, *>
        val barberId = (appointment?.get("barberId") as? String)?.also { if (barber(it).shopId != shopId) badRequest("barberId") }
        val promoCode = (request["promoId"] as? String)?.also { promo(it) }
        val cart = Cart(newId("cart"), shopId, appointment?.get("customerId") as? String, listOf(CartItem(barberId, barberId == null, null, emptyList(), null)), promoCode, emptyMap())
        carts += cart
        return cartJson(cart)
    }

    /**
     * A cart to book again the appointment's barber and services, at a time still to choose.
     */
    fun createRebookCart(appointmentId: String): Map<String, Any?> {
        val appointment = findAppointment(appointmentId)
        val cart = Cart(
            newId("cart"), appointment.shopId, appointment.customerId,
            listOf(CartItem(appointment.barberId, false, null, appointment.serviceIds, null)), null, emptyMap(),
        )
        carts += cart
        return cartJson(cart)
    }

    /**
     * Books every item of the cart for the customer the request names, the cart's, or else the
     * session's; nothing is charged: the order keeps the request's payment, and its appointments
     * are paid only with one. The cart is gone after.
     */
    fun checkout(cartId: String, request: Map<*, *>, sessionCustomer: Customer?): Map<String, Any?> {
        val cart = findCart(cartId)
        val shop = shop(cart.shopId)
        val customer = (request["customer"] as? Map<*, *>)?.let { customerFrom(it) }
            ?: cart.customerId?.let { customer(it) }
            ?: sessionCustomer
            ?: badRequest("customer")
        val priced = cart.items.map { priced(cart, it) }
        priced.forEach { item ->
            val start = item.item.start ?: badRequest("dateTime")
            checkBookable(shop, item.barber ?: badRequest("barberId"), start, minutesOf(shop, item.item.serviceIds), null)
        }
        val booked = priced.map { item ->
            Appointment(
                id = newId("a"), shopId = shop.id, barberId = item.barber!!.id, customerId = customer.id,
                start = item.item.start!!, minutes = minutesOf(shop, item.item.serviceIds), serviceIds = item.item.serviceIds,
                status = "confirmed", confirmationCode = newConfirmationCode(), platform = "brandedAndroid", bookedAt = clock.instant(),
            ).also { appointments += it }
        }
        carts -= cart
        val payment = (request["payments"] as? List<*>)?.firstOrNull() as? Map<*, *>
        val order = SaleOrder(cart.id, shop.id, booked.map { it.id }, cart.promoCode, priced.map { it.tip ?: 0L }, payment)
        saleOrders += order
        return saleOrderJson(order)
    }

    /**
     * Puts the cart's appointment on its shop's waiting list for day, for the customer the request names, the cart's,
     * or else the session's; it is in line after those waiting for that day and barber. The cart is gone after.
     */
    fun joinWaitingList(cartId: String, day: LocalDate, request: Map<*, *>, sessionCustomer: Customer?): Map<String, Any?> {
        val cart = findCart(cartId)
        val shop = shop(cart.shopId)
        if (!shop.waitingListEnabled) throw BackendError(422, "waiting_list_disabled", "This shop keeps no waiting list")
        val customer = (request["customer"] as? Map<*, *>)?.let { customerFrom(it) }
            ?: cart.customerId?.let { customer(it) }
            ?: sessionCustomer
            ?: badRequest("customer")
        val item = priced(cart, cart.items.singleOrNull() ?: badRequest("new_appointments"))
        val entry = WaitingListEntry(newId("w"), shop.id, day, item.barber?.id, customer.id, item.item.serviceIds, item.tip ?: 0L)
        waitingList += entry
        carts -= cart
        return waitingListJson(entry)
    }

    private fun waitingListJson(entry: WaitingListEntry): Map<String, Any?> {
        val shop = shop(entry.shopId)
        val chosen = entry.serviceIds.map { id -> services.first { it.id == id } }
        val line = waitingList.filter { it.shopId == entry.shopId && it.day == entry.day && it.barberId == entry.barberId }
        return mapOf(
            "id" to entry.id,
            "day" to entry.day.toString(),
            "serviceDuration" to chosen.sumOf { it.minutes },
            "tipAmount" to entry.tip,
            "shopId" to shop.id,
            "shop" to shopJson(shop, null),
            "barber" to entry.barberId?.let { barberJson(barber(it), shop) },
            "customer" to customerJson(customer(entry.customerId)),
            "numberInLine" to line.indexOf(entry) + 1,
            "services" to chosen.map {
                val tax = (it.cost * shop.taxPercent / 100).roundToLong()
                mapOf(
                    "id" to it.id, "referenceId" to null, "name" to it.name, "cost" to it.cost + tax, "taxAmount" to tax,
                    "costWithTaxes" to it.cost + tax, "costWithoutTaxes" to it.cost, "duration" to it.minutes, "desc" to it.description,
                    "taxes" to emptyList<Any>(), "requiresPrepaid" to false,
                )
            },
        )
    }

    /**
     * The order with this id, or the one holding the appointment with this id.
     */
    fun saleOrder(id: String): Map<String, Any?> = saleOrderJson(findSaleOrder(id))

    /**
     * Takes the promo off the order and prices it again.
     */
    fun removePromo(id: String): Map<String, Any?> {
        val order = findSaleOrder(id)
        order.promoCode = null
        return saleOrderJson(order)
    }

    /**
     * Puts a promo the shop knows on the order and prices it again; an unknown code fails with a
     * key starting "promo.errors".
     */
    fun applyPromo(id: String, code: String): Map<String, Any?> {
        val order = findSaleOrder(id)
        order.promoCode = promo(code).code
        return saleOrderJson(order)
    }

    private fun findSaleOrder(id: String) = saleOrders.firstOrNull { it.id == id || id in it.appointmentIds }
        ?: throw BackendError(404, "sale_order_not_found", "No order has this id")

    private fun saleOrderJson(order: SaleOrder): Map<String, Any?> {
        val shop = shop(order.shopId)
        val booked = order.appointmentIds.map { findAppointment(it) }
        val costs = booked.map { appointment -> appointment.serviceIds.sumOf { id -> services.first { it.id == id }.cost } }
        val price = price(shop.id, order.promoCode, costs, order.tips)
        return mapOf(
            "id" to order.id,
            "currency" to "usd",
            "items" to booked.mapIndexed { index, appointment ->
                val barber = barber(appointment.barberId)
                val chosen = appointment.serviceIds.map { id -> services.first { it.id == id } }
                mapOf(
                    "id" to appointment.id + "-item",
                    "referenceId" to null,
                    "barber" to barberJson(barber, shop),
                    "customer" to customerJson(customer(appointment.customerId)),
                    "appointment" to mapOf(
                        "id" to appointment.id,
                        "appointment_service" to chosen.map {
                            mapOf("id" to it.id, "name" to it.name, "taxes" to listOf(mapOf("id" to "tax-${shop.id}", "name" to "Sales tax", "addToPrice" to true)))
                        },
                    ),
                    "subItems" to chosen.map { mapOf("id" to it.id, "referenceId" to null, "name" to it.name, "type" to "service") },
                    "discountAmount" to 0,
                    "promoAmount" to share(price.promo, costs[index], price.subtotal),
                    "taxAmount" to share(price.tax, costs[index], price.subtotal),
                    "tipAmount" to order.tips[index],
                )
            },
            "breakdown" to mapOf(
                "totalFee" to 0, "discountAmount" to 0, "promoAmount" to price.promo, "customerBookingFee" to 0,
                "totalChargeAmount" to price.total, "taxes" to listOf(mapOf("name" to "Sales tax", "amount" to price.tax, "addToPrice" to true)),
            ),
        )
    }

    // Consents

    /**
     * The shop asks for both consents; a customer who answered one is not asked it again.
     */
    fun consentConfig(shopId: String, customerId: String?): Map<String, Any?> {
        shop(shopId)
        val answers = customerId?.let { consents[shopId to customer(it).id] }
        return mapOf("showPhoneConsent" to (answers?.phone == null), "showEmailConsent" to (answers?.email == null))
    }

    fun updateConsent(shopId: String, customerId: String, request: Map<*, *>) {
        shop(shopId)
        customer(customerId)
        val promotional = request["promotional"] as? Map<*, *> ?: badRequest("promotional")
        val before = consents[shopId to customerId]
        consents[shopId to customerId] = Consent(
            promotional["email"] as? Boolean ?: before?.email,
            promotional["phone"] as? Boolean ?: before?.phone,
        )
    }

    /**
     * The campaign the link names, while it runs; its offer is priced as its promo code is.
     */
    fun campaign(shortId: String, tag: String?): Map<String, Any?> {
        val campaign = campaigns.firstOrNull { it.shortId == shortId && it.tag == tag }
            ?.takeIf { it.expiresAt == null || it.expiresAt.isAfter(clock.instant()) }
            ?: throw BackendError(404, "campaign_not_found", "This campaign has ended")
        val shop = shop(campaign.shopId)
        return mapOf(
            "id" to campaign.shortId, "shopId" to shop.id, "shopCurrency" to "USD", "title" to campaign.title,
            "description" to campaign.description, "link" to campaign.link, "medias" to null, "gallery" to mapOf("photos" to emptyList<Any>()),
            "promo" to campaign.promoCode?.let { promo(it) }?.let { promo ->
                mapOf(
                    "code" to promo.code, "discountType" to "PERCENTAGE", "discountValue" to promo.percentOff, "appliesOn" to campaign.appliesOn,
                    "rules" to listOf(mapOf("expiresAt" to campaign.expiresAt?.atZone(shop.zone)?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))),
                )
            },
        )
    }

    /**
     * The signed-in customer's name, email and phone, all of them given.
     */
    fun updateRequiredInformation(customer: Customer, request: Map<*, *>): Map<String, Any?> {
        fun field(name: String) = (request[name] as? String)?.takeIf { it.isNotBlank() } ?: badRequest(name)
        val updated = Customer(customer.id, field("firstName"), field("lastName"), field("email"), field("phone"))
        customers[customers.indexOf(customer)] = updated
        return customerJson(updated)
    }

    /**
     * The signed-in customer's name: a part left out (or null) stays as it is, a first name given is not blank.
     */
    fun updateName(customer: Customer, request: Map<*, *>): Map<String, Any?> {
        val firstName = request["firstName"]?.let { (it as? String)?.takeIf { it.isNotBlank() } ?: badRequest("firstName") } ?: customer.firstName
        val lastName = request["lastName"]?.let { it as? String ?: badRequest("lastName") } ?: customer.lastName
        val updated = Customer(customer.id, firstName, lastName, customer.email, customer.phone)
        customers[customers.indexOf(customer)] = updated
        return customerJson(updated)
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

    /**
     * Takes the request's appointments, tips and promo. A promo code the shop doesn't know fails
     * the whole update, with a key starting "promo.errors", and so does any gift card code.
     */
    private fun fill(cart: Cart, request: Map<*, *>, sessionCustomer: Customer?) {
        val shop = shop(cart.shopId)
        val appointments = (request["new_appointments"] as? List<*> ?: badRequest("new_appointments")).map { it as Map<*, *> }
        val items = appointments.map { appointment ->
            val barberId = (appointment["barberId"] as? String)?.also { id -> if (barber(id).shopId != shop.id) badRequest("barberId") }
            val serviceIds = (appointment["services"] as? List<*>).orEmpty().map { service -> (service as Map<*, *>)["id"] as String }
            minutesOf(shop, serviceIds)
            CartItem(
                barberId,
                appointment["bookedWithAnyBarber"] as? Boolean ?: false,
                (appointment["dateTime"] as? String)?.let { time -> Instant.parse(time) },
                serviceIds,
                (appointment["tipPercentage"] as? Number)?.toInt(),
            )
        }
        val promoCode = (request["promoCode"] as? String)?.takeIf { it.isNotBlank() }?.let { promo(it).code }
        // The shop sells no gift cards here, so no gift card code is known.
        if (!(request["giftCardCode"] as? String).isNullOrBlank()) throw BackendError(422, "gift_card.errors.not_found", "This gift card is not valid")
        cart.items = items
        cart.promoCode = promoCode
        cart.tips = (request["tips"] as? List<*>).orEmpty().mapNotNull {
            val tip = it as Map<*, *>
            val barberId = tip["barberId"] as? String ?: return@mapNotNull null
            val amount = (tip["amount"] as? Number)?.toLong() ?: return@mapNotNull null
            barberId to amount
        }.toMap()
        cart.customerId = appointments.firstNotNullOfOrNull { it["customerId"] as? String }?.let { customer(it).id }
            ?: cart.customerId ?: sessionCustomer?.id
    }

    /**
     * A cart item with its barber (for any barber, the first one free at its time), its services
     * and their cost, and its tip: the percentage chosen for it, or its barber's tip on the
     * barber's first item.
     */
    private class PricedItem(val item: CartItem, val barber: Barber?, val services: List<Service>, val cost: Long, val tip: Long?)

    private fun priced(cart: Cart, item: CartItem): PricedItem {
        val shop = shop(cart.shopId)
        val minutes = minutesOf(shop, item.serviceIds)
        val barber = item.barberId?.let { barber(it) }
            ?: item.start?.takeIf { item.anyBarber }?.let { start -> barbers.firstOrNull { it.shopId == shop.id && isFree(it, start, minutes, null) } }
        val chosen = item.serviceIds.map { id -> services.first { it.id == id } }
        val cost = chosen.sumOf { it.cost }
        val firstOfBarber = barber != null && cart.items.first { it.barberId == barber.id || it === item } === item
        val tip = item.tipPercentage?.let { percentOf(cost, it) } ?: barber?.let { cart.tips[it.id] }?.takeIf { firstOfBarber }
        return PricedItem(item, barber, chosen, cost, tip)
    }

    private class Price(val subtotal: Long, val promo: Long, val tax: Long, val tips: Long) {
        val total: Long get() = subtotal - promo + tax + tips
    }

    /**
     * The promo comes off the services; tax is the shop's percentage of what is left; tips are
     * added untaxed.
     */
    private fun price(cart: Cart, items: List<PricedItem>) = price(cart.shopId, cart.promoCode, items.map { it.cost }, items.map { it.tip ?: 0L })

    private fun price(shopId: String, promoCode: String?, costs: List<Long>, tips: List<Long>): Price {
        val subtotal = costs.sum()
        val promo = promoCode?.let { percentOf(subtotal, promo(it).percentOff) } ?: 0L
        val tax = ((subtotal - promo) * shop(shopId).taxPercent / 100).roundToLong()
        return Price(subtotal, promo, tax, tips.sum())
    }

    private fun cartJson(cart: Cart): Map<String, Any?> {
        val shop = shop(cart.shopId)
        val items = cart.items.map { priced(cart, it) }
        val price = price(cart, items)
        val promo = cart.promoCode?.let { promo(it) }
        return mapOf(
            "id" to cart.id,
            "shop" to shopJson(shop, null),
            "currency" to "usd",
            "items" to items.mapIndexed { index, item ->
                mapOf(
                    "id" to "${cart.id}-$index",
                    "referenceId" to null,
                    "name" to item.services.joinToString { it.name }.ifEmpty { "Appointment" },
                    "barber" to item.barber?.let {
                        mapOf(
                            "id" to it.id, "order" to barbers.indexOf(it), "firstName" to it.firstName, "lastName" to it.lastName,
                            "photos" to emptyList<Any>(), "isFavorite" to false, "advanceCancelMins" to 0, "total" to item.cost,
                            "bookableOnline" to true, "visibleToCustomers" to true, "acceptsWalkIns" to false, "isPreferred" to false, "bookNoPay" to it.bookNoPay,
                        )
                    },
                    "availableTips" to TIP_PERCENTAGES.map { mapOf("percentage" to it, "amount" to percentOf(item.cost, it)) },
                    "priceWithoutTaxes" to item.cost,
                    // An amount the customer chose stands for the shop's suggestion, without a percentage.
                    "defaultTip" to if (item.tip != null && item.item.tipPercentage == null) mapOf("percentage" to null, "amount" to item.tip)
                        else mapOf("percentage" to DEFAULT_TIP_PERCENTAGE, "amount" to percentOf(item.cost, DEFAULT_TIP_PERCENTAGE)),
                    "tipAmount" to item.tip,
                    "subItems" to item.services.mapIndexed { order, service ->
                        mapOf(
                            "id" to service.id, "referenceId" to null, "name" to service.name, "type" to "service",
                            "duration" to service.minutes, "order" to order, "cost" to service.cost, "requiresPrepaid" to false,
                            "description" to service.description, "rangeDisplayPrice" to mapOf("min" to service.cost, "max" to service.cost),
                        )
                    },
                )
            },
            "adjustments" to listOfNotNull(promo?.let { mapOf("type" to "promo", "amount" to price.promo, "note" to "${it.code}: ${it.percentOff}% off") }),
            "promo" to promo?.let { mapOf("id" to it.id, "code" to it.code, "value" to it.percentOff, "kind" to "PERCENT", "rules" to emptyList<Any>(), "isBrandPromo" to false) },
            "payments" to emptyList<Any>(),
            "barberTips" to items.filter { it.barber != null && it.tip != null }.groupBy { it.barber!!.id }
                .map { (barberId, tipped) -> mapOf("barberId" to barberId, "amount" to tipped.sumOf { it.tip!! }) },
            "breakdown" to mapOf(
                "totalFee" to 0, "discountAmount" to 0, "promoAmount" to price.promo, "waitingListFee" to 0, "customerBookingFee" to 0,
                "amountLeftForPayment" to price.total, "outstandingChargeAmount" to 0, "totalChargeAmount" to price.total,
                "breakdownPrice" to price.subtotal - price.promo, "rangeDisplayPrice" to mapOf("min" to price.subtotal, "max" to price.subtotal),
            ),
            "subtotal" to price.subtotal,
            "tax" to price.tax,
            "bookingInfo" to mapOf("dateTime" to cart.items.mapNotNull { it.start }.minOrNull()?.toString()),
        )
    }

    private fun percentOf(amount: Long, percent: Int) = (amount * percent / 100.0).roundToLong()

    private fun share(total: Long, part: Long, whole: Long) = if (whole == 0L) 0L else (total * part.toDouble() / whole).roundToLong()

    private fun newConfirmationCode(): String {
        while (true) {
            val code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")
            if (appointments.none { it.confirmationCode == code }) return code
        }
    }

    private fun shop(id: String) = shops.firstOrNull { it.id == id } ?: throw BackendError(404, "shop_not_found", "No shop has this id")

    private fun barber(id: String) = barbers.firstOrNull { it.id == id } ?: throw BackendError(404, "barber_not_found", "No barber has this id")

    private fun customer(id: String) = customers.firstOrNull { it.id == id } ?: throw BackendError(404, "customer_not_found", "No customer has this id")

    private fun findCart(id: String) = carts.firstOrNull { it.id == id } ?: throw BackendError(404, "cart_not_found", "No cart has this id")

    private fun promo(code: String) = promos.firstOrNull { it.code.equals(code, ignoreCase = true) }
        ?: throw BackendError(422, "promo.errors.not_found", "This promo code is not valid")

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
        "waitingListEnabled" to shop.waitingListEnabled,
        "waiting_lists" to emptyList<Any>(),
        "waitingListFee" to 0,
        "brand_shops" to null,
        "brand" to null,
        "brandId" to null,
        "advanceCancelMins" to 0,
        "advanceBookDays" to shop.advanceBookDays,
        "allowBookAndReserve" to false,
        "settings" to mapOf("groupAppointmentsEnabled" to true, "clientReviewsEnabled" to shop.clientReviewsEnabled),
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
            "paymentStatus" to if (saleOrders.any { appointment.id in it.appointmentIds && it.payment != null }) "paid" else "unpaid",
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
            "saleOrderId" to saleOrders.firstOrNull { appointment.id in it.appointmentIds }?.id,
            "canceledBy" to if (appointment.status == "cancelled") mapOf("cancelBy" to "customer") else null,
        )
    }

    companion object {
        const val SLOT_MINUTES = 30L
        private val TIP_PERCENTAGES = listOf(15, 20, 25)
        private const val DEFAULT_TIP_PERCENTAGE = 20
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
