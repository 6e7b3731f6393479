package com.privovik.squire.screens.booking_flow_v3.booking.data

import android.os.Parcel
import android.os.Parcelable
import com.privovik.common.time.ShopDateTime
import com.privovik.squire.data.features.appointments.Appointment
import com.privovik.squire.data.features.cart.CartInfo

/**
 * Everything the booking flow has gathered: the order, who books and how they pay, the cart the
 * server priced for it and the agreements. isLoading is set while a cart update or a reschedule
 * runs. specialModeInfo is set when the flow moves a booked appointment instead of booking.
 */
data class BookingInfo(
    val orderSelection: BookingOrderSelection,
    val specialModeInfo: SpecialModeInfo? = null,
    val customerInfo: CustomerInfo? = null,
    val paymentMethod: PaymentMethod? = null,
    val priceInformation: PriceInformation? = null,
    val cartInfo: CartInfo? = null,
    val bookingAgreements: BookingAgreements? = null,
    val agreementsPrepared: Boolean = false,
    val isLoading: Boolean = false,
    val bookingFlowArgs: BookingFlowArgs? = null,
    val shouldDisplayGroupApptReviewOrder: Boolean = false,
) : Parcelable {

    val isSpecialMode: Boolean get() = specialModeInfo != null

    /**
     * Until when the current appointment can be cancelled: its time slot less the barber's
     * cancellation minutes, or the shop's when no barber is known yet. Null without a time slot.
     */
    val cancellationDeadline: ShopDateTime?
        get() {
            val appt = orderSelection.lastApptOrderSelection ?: return null
            val time = (appt.timeInfo as? BookingOrderSelection.SelectedTimeInfo.TimeSlot)?.time ?: return null
            val barber = appt.finalBarberInfo ?: appt.effectiveBarberInfo as? SelectedBarberInfo.WithBarber
            val minutes = barber?.barber?.cancellationMinutes ?: orderSelection.shop?.advanceCancelMinutes ?: return null
            return time.minusMinutes(minutes)
        }

    /**
     * The appointment being moved, and whether the flow books it again rather than moving it.
     */
    data class SpecialModeInfo(
        val specialModeAppt: Appointment.Booked? = null,
        val rebook: Boolean = false,
    ) : Parcelable {
        val apptId: String? get() = specialModeAppt?.id

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(specialModeAppt, flags)
            dest.writeInt(if (rebook) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SpecialModeInfo> = object : Parcelable.Creator<SpecialModeInfo> {
                override fun createFromParcel(parcel: Parcel) = SpecialModeInfo(
                    parcel.readParcelable(SpecialModeInfo::class.java.classLoader),
                    parcel.readInt() != 0,
                )

                override fun newArray(size: Int) = arrayOfNulls<SpecialModeInfo>(size)
            }
        }
    }

    override fun describeContents() = 0

    /**
     * Written in constructor order; CREATOR reads in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        orderSelection.writeToParcel(dest, flags)
        dest.writeParcelable(specialModeInfo, flags)
        dest.writeParcelable(customerInfo, flags)
        dest.writeParcelable(paymentMethod, flags)
        dest.writeParcelable(priceInformation, flags)
        dest.writeParcelable(cartInfo, flags)
        dest.writeParcelable(bookingAgreements, flags)
        dest.writeInt(if (agreementsPrepared) 1 else 0)
        dest.writeInt(if (isLoading) 1 else 0)
        dest.writeParcelable(bookingFlowArgs, flags)
        dest.writeInt(if (shouldDisplayGroupApptReviewOrder) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookingInfo> = object : Parcelable.Creator<BookingInfo> {
            override fun createFromParcel(parcel: Parcel): BookingInfo {
                val loader = BookingInfo::class.java.classLoader
                return BookingInfo(
                    BookingOrderSelection.CREATOR.createFromParcel(parcel),
                    parcel.readParcelable(loader),
                    parcel.readParcelable(loader),
                    parcel.readParcelable(loader),
                    parcel.readParcelable(loader),
                    parcel.readParcelable(loader),
                    parcel.readParcelable(loader),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readParcelable(loader),
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<BookingInfo>(size)
        }
    }
}
