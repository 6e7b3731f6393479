/*
 * Opens the system calendar's insert screen, prefilled with the shop's name and address and the
 * appointment's start and end times.
 */
package com.privovik.common.external

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.data.features.shops.Shop

/**
 * Opens the calendar app with a new event for a booked appointment at the shop.
 */
class CalendarEventCreator(private val context: Context) {
    fun createEvent(bookedItem: BookingOrder.ApptItem.BookedItem, shop: Shop) {
        val start = bookedItem.dateTime.toInstant()
        // Sums the durations of all booked services: services of 30 and 45 minutes give an event
        // 75 minutes long.
        val minutes = bookedItem.services.sumOf { it.duration.toMinutes() }
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, shop.name)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, shop.address.streetAndCity())
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.toEpochMilli())
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, start.plusSeconds(minutes * 60).toEpochMilli())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // startActivity throws ActivityNotFoundException when no installed app handles the insert
        // intent.
        context.startActivity(intent)
    }
}
