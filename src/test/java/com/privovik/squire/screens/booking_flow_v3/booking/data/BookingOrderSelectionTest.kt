/*
 * Unit tests for BookingOrderSelection's immutable edits, built up with mapCurrentAppt and read
 * back through apptCount, lastApptOrderSelection, resolvedServices and complete. The first test
 * checks that a service's cost and duration follow the chosen barber's assignment, and fall back
 * to the service's base values when a barber without an assignment is chosen. The second test
 * checks that withoutSelectedTimes drops the time and final barber. It also checks that the final
 * barber is kept when the BookingInfo carries a SpecialModeInfo.
 */
package com.privovik.squire.screens.booking_flow_v3.booking.data

import com.privovik.common.Money
import com.privovik.common.time.ShopDateTime
import com.privovik.squire.data.features.barbers.Barber
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.services.Service
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import java.time.ZonedDateTime
import java.util.Currency

class BookingOrderSelectionTest {
    private val usd = Currency.getInstance("USD")
    private fun barber(id: String) = SelectedBarberInfo.WithBarber(
        Barber(id, 0, Name(id, null), null, emptyList(), null, null, false, false, 60, null, true, true, false, false, false, false, false)
    )

    // A fade costs more and takes longer with Marco.
    private val fade = Service.RangeOfServices(
        "svc-fade", "Fade", null, 1, null, true, usd, Money(usd, 3000),
        Service.RangeOfServices.CostRange(Money(usd, 3000), Money(usd, 4500)), Duration.ofMinutes(30),
        Service.RangeOfServices.DurationRange(Duration.ofMinutes(30), Duration.ofMinutes(45)),
        listOf(Service.RangeOfServices.Assignment(Duration.ofMinutes(45), Money(usd, 4500), "marco", "svc-fade")),
    )
    /**
     * Parsed with an explicit offset and zone, so the slot does not depend on the machine's
     * default time zone.
     */
    private val tenOClock = BookingOrderSelection.SelectedTimeInfo.TimeSlot(ShopDateTime(ZonedDateTime.parse("2030-03-04T10:00-05:00[America/New_York]")))

    @Test
    fun addedServiceIsPricedForTheBarberAndRepricedWhenTheBarberChanges() {
        // The barber and the service are set in two separate calls. The price is therefore
        // resolved when the service is added while a barber is already chosen.
        val withMarco = BookingOrderSelection()
            .mapCurrentAppt { it.copy(primaryBarberInfo = barber("marco")) }
            .mapCurrentAppt { it.copy(services = listOf(fade)) }
        // The count stays 1 across both calls, so each mapCurrentAppt edits the current
        // appointment and does not add a new one.
        assertEquals(1, withMarco.apptCount)
        // Marco's assignment (45 minutes, Money 4500) replaces the fade's base values of 3000 and
        // 30 minutes.
        assertEquals(Money(usd, 4500) to Duration.ofMinutes(45), withMarco.lastApptOrderSelection!!.resolvedServices!!.single().let { it.cost to it.duration })
        // The appointment has no time slot yet, so it is not complete.
        assertFalse(withMarco.lastApptOrderSelection!!.complete)

        // Jess has no assignment, so changing the barber reprices the fade back to its base cost
        // of 3000.
        val withJess = withMarco.mapCurrentAppt { it.copy(primaryBarberInfo = barber("jess")) }
        assertEquals(Money(usd, 3000), withJess.lastApptOrderSelection!!.resolvedServices!!.single().cost)
    }

    @Test
    fun clearingTheTimesDropsTheCartsBarberUnlessAnAppointmentMoves() {
        // Barber, service, time slot and final barber are set in one call, which gives an
        // appointment that counts as bookable.
        val selection = BookingOrderSelection().mapCurrentAppt {
            it.copy(primaryBarberInfo = barber("marco"), services = listOf(fade), timeInfo = tenOClock, finalBarberInfo = barber("marco"))
        }
        assertTrue(selection.hasAtLeastOneAppointmentWithCustomerToBook)

        // This BookingInfo has no SpecialModeInfo, so the time and the final barber are both
        // cleared and the appointment is no longer complete.
        val cleared = selection.withoutSelectedTimes(BookingInfo(selection)).lastApptOrderSelection!!
        assertNull(cleared.timeInfo)
        assertNull(cleared.finalBarberInfo)
        assertFalse(cleared.complete)

        // With a SpecialModeInfo present, the time is still cleared but the final barber is kept.
        val moving = selection.withoutSelectedTimes(BookingInfo(selection, BookingInfo.SpecialModeInfo())).lastApptOrderSelection!!
        assertEquals(barber("marco"), moving.finalBarberInfo)
    }
}
