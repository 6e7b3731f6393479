// Stand-in for the app's backend: the data it starts with, built in code when it starts.
package com.privovik.backend

import java.time.Clock
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * Two shops of one brand in New York (Midtown takes its clients' reviews, Brooklyn keeps a waiting list for full
 * days), their barbers and services, a promo code with a campaign, and one customer with a past visit two weeks
 * before the start.
 */
fun seededBackend(clock: Clock = Clock.systemUTC()): Backend = Backend(clock).apply {
    val newYork = ZoneId.of("America/New_York")
    shops += Backend.Shop(
        id = "shop-midtown", name = "Fade & Co. Midtown", zone = newYork,
        street = "350 5th Ave", city = "New York", state = "NY", zip = "10118", lat = 40.7484, lon = -73.9857,
        opens = LocalTime.of(9, 0), closes = LocalTime.of(19, 0), closedOn = setOf(DayOfWeek.SUNDAY),
        advanceBookDays = 30, taxPercent = 8.875, clientReviewsEnabled = true,
    )
    shops += Backend.Shop(
        id = "shop-brooklyn", name = "Fade & Co. Brooklyn", zone = newYork,
        street = "135 Atlantic Ave", city = "Brooklyn", state = "NY", zip = "11201", lat = 40.6906, lon = -73.9950,
        opens = LocalTime.of(10, 0), closes = LocalTime.of(18, 0), closedOn = setOf(DayOfWeek.MONDAY),
        advanceBookDays = 14, taxPercent = 8.875, waitingListEnabled = true,
    )
    barbers += Backend.Barber("barber-marco", "shop-midtown", "Marco", "Diaz", daysOff = emptySet())
    barbers += Backend.Barber("barber-jess", "shop-midtown", "Jess", "Okafor", daysOff = setOf(DayOfWeek.WEDNESDAY))
    barbers += Backend.Barber("barber-sam", "shop-brooklyn", "Sam", "Lee", daysOff = setOf(DayOfWeek.TUESDAY))
    val hair = Backend.Category("cat-hair", "Hair")
    val beard = Backend.Category("cat-beard", "Beard")
    services += Backend.Service("svc-cut", "shop-midtown", "Haircut", "Cut and style", order = 1, cost = 3500, minutes = 30, category = hair)
    services += Backend.Service("svc-beard", "shop-midtown", "Beard trim", null, order = 2, cost = 2000, minutes = 30, category = beard)
    services += Backend.Service("svc-cut-beard", "shop-midtown", "Haircut and beard", "Both, with a hot towel", order = 3, cost = 5000, minutes = 60, category = hair)
    services += Backend.Service("svc-bk-cut", "shop-brooklyn", "Haircut", "Cut and style", order = 1, cost = 3200, minutes = 30)
    services += Backend.Service("svc-bk-shave", "shop-brooklyn", "Hot towel shave", null, order = 2, cost = 3000, minutes = 30)
    promos += Backend.Promo("promo-welcome", "WELCOME10", percentOff = 10)
    campaigns += Backend.Campaign(
        "spring", "welcome", "shop-midtown", "<b>Spring at Midtown</b>", "<p>A fresh cut for the new season.</p>",
        "https://links.example.com/campaign/welcome/spring", "WELCOME10", "ENTRY", clock.instant().plusSeconds(30L * 24 * 3600),
    )
    customers += Backend.Customer("customer-alex", "Alex", "Rivera", "alex.rivera@example.com", "+12125550123")

    val visit = LocalDate.now(clock.withZone(newYork)).minusDays(14).atTime(10, 0).atZone(newYork).toInstant()
    appointments += Backend.Appointment(
        id = "a0", shopId = "shop-midtown", barberId = "barber-marco", customerId = "customer-alex",
        start = visit, minutes = 30, serviceIds = listOf("svc-cut"), status = "completed",
        confirmationCode = "PAST01", platform = "brandedAndroid", bookedAt = visit.minusSeconds(7 * 24 * 3600),
    )
}
