/*
 * Bundles a booking order, its payment method and a new-customer flag into one Parcelable value so
 * the three travel together.
 */
package com.privovik.squire.screens.booking_flow_v3.thank_you.data

import android.os.Parcelable
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod
import kotlinx.parcelize.Parcelize

@Parcelize
data class BookingThankYouArgs(
    val bookingOrder: BookingOrder,
    val paymentMethod: PaymentMethod,
    val isForNewCustomer: Boolean,
) : Parcelable
