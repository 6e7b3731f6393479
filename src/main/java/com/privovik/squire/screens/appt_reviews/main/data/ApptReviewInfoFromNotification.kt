/*
 * Wraps a booked appointment as a review info that came from a notification, with default rating
 * and text fields; a null barber throws.
 */
package com.privovik.squire.screens.appt_reviews.main.data

import com.privovik.squire.data.features.appointments.Appointment

fun Appointment.Booked.fromNotification(notificationId: String): ApptReviewInfo.FromNotification {
    return ApptReviewInfo.FromNotification(
        ApptReviewInfo.ApptInfo(
            this.id,
            this.barber!!,
            this.shop,
            this.dateTime
        ),
        notificationId
    )
}
