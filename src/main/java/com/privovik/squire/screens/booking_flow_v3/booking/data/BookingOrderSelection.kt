/*
 * Holds the state of a booking cart as an immutable value: the shop, an ordered list of
 * appointments being built, promo code, gift card and a deep-link promo. Every change goes through
 * copy and returns a new instance, with mapCurrentAppt always editing the last appointment and
 * ApptsInfo rebuilding the whole list. Derived values such as canBook, complete, resolvedServices
 * and the tip fields are worked out from the fields of each instance. Parcelling is written by
 * hand: each writeToParcel writes fields in a fixed order, nullable objects behind a 0/1 flag, and
 * the matching Creator must read them back in exactly that order.
 */
package com.privovik.squire.screens.booking_flow_v3.booking.data

import android.os.Parcel
import android.os.Parcelable
import com.privovik.common.time.ShopDateTime
import com.privovik.squire.data.features.booking.ReservationMode
import com.privovik.squire.data.features.cart.DeepLinkPromo
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import kotlinx.parcelize.parcelableCreator
import logging.Logger
import java.time.LocalDate

data class BookingOrderSelection(
    val cartId: String? = null,
    val shop: Shop? = null,
    val apptsInfo: ApptsInfo? = null,
    val promoCode: String? = null,
    val giftCard: String? = null,
    val deepLinkPromo: DeepLinkPromo? = null,
): Parcelable {

    /**
     * Zero both when apptsInfo is null and when its list is empty.
     */
    val apptCount get() = apptsInfo?.apptsOrders?.count() ?: 0

    /**
     * Worked out once at construction rather than in a getter, which the immutable fields allow.
     * The isNotEmpty check matters because all returns true on an empty list, so without it a cart
     * with a shop and no appointments could book.
     */
    val canBook: Boolean = shop != null &&
            apptsInfo != null &&
            apptsInfo.apptsOrders.isNotEmpty() &&
            apptsInfo.apptsOrders.all { it.complete }

    /**
     * The last appointment is the one currently being edited, as mapCurrentAppt shows.
     */
    val lastApptOrderSelection
        get() = apptsInfo?.apptsOrders?.lastOrNull()

    /**
     * Null when there are no appointments or when tips are off for the last one, because
     * resolvedTipInfo hides tipInfo in that case.
     */
    val tipInfo get() = lastApptOrderSelection?.resolvedTipInfo

    /**
     * Whether some appointment is ready to book: it has a barber, services and a time.
     */
    val hasAtLeastOneAppointmentWithCustomerToBook: Boolean
        get() = apptsInfo?.apptsOrders?.any { it.complete } == true

    /**
     * Changes the appointment being built, the last one; without appointments a new one is made
     * and changed.
     */
    fun mapCurrentAppt(modifier: (ApptOrderSelection) -> ApptOrderSelection): BookingOrderSelection {
        // A null apptsInfo and an empty list are handled alike: the modifier gets a fresh, empty
        // ApptOrderSelection and the result holds only that one appointment.
        val appts = apptsInfo?.apptsOrders?.takeIf { it.isNotEmpty() } ?: return copy(apptsInfo = ApptsInfo(listOf(modifier(ApptOrderSelection()))))
        // Keeps order and replaces only the tail; with three appointments the first two are reused
        // untouched and the third is the modifier's result.
        return copy(apptsInfo = ApptsInfo(appts.dropLast(1) + modifier(appts.last())))
    }

    /**
     * Drops every appointment's time and the barber that came with it. The barber the cart gave is
     * dropped too, unless the booking moves an appointment, whose barber stays.
     */
    fun withoutSelectedTimes(bookingInfo: BookingInfo): BookingOrderSelection = copy(
        apptsInfo = apptsInfo?.let { info ->
            ApptsInfo(info.apptsOrders.map {
                // finalBarberInfo survives only when bookingInfo.isSpecialMode is true, otherwise
                // it is cleared along with the time and the timeslot barber.
                it.copy(
                    timeInfo = null,
                    anyBarberInfoFromSelectedTimeslot = null,
                    finalBarberInfo = it.finalBarberInfo.takeIf { bookingInfo.isSpecialMode },
                )
            })
        }
    )

    /**
     * Get type of reservation
     */
    fun getReservationMode(): ReservationMode {
        // Null, and so forbidden, when apptsInfo is missing, the list is empty or it holds two or
        // more appointments.
        val singleAppointmentSelection = (apptsInfo
            ?.apptsOrders
            ?.takeIf { it.size == 1 }
            ?.firstOrNull())
            ?: return ReservationMode.ReservationForbidden
        // Null services make this false and so forbid reservation, while an empty list passes
        // because none on an empty list is true.
        val isNoLoginRequired = singleAppointmentSelection
            .services
            ?.none { it.requiresLogin() } == true
        // True only when a concrete barber was fixed and accepts reservations; no barber or
        // AnyBarber gives false.
        val requiredPaymentInfo = singleAppointmentSelection
            .finalBarberInfo
            ?.barber?.acceptsReservations == true
        val supportPaymentInfo = shop
            ?.allowBookAndReserve == true

        if (apptCount > 1) {
            return ReservationMode.ReservationForbidden
        }
        if (singleAppointmentSelection.isWaitingList) {
            return ReservationMode.ReservationForbidden
        }
        if (!isNoLoginRequired) {
            return ReservationMode.ReservationForbidden
        }
        // The shop setting is checked before the barber, so when both are true the result is
        // ReservationWithPaymentInfo.
        if (supportPaymentInfo) {
            return ReservationMode.ReservationWithPaymentInfo
        }
        if (requiredPaymentInfo) {
            return ReservationMode.ReservationWithoutPaymentInfo
        }
        return ReservationMode.ReservationForbidden
    }

    override fun describeContents() = 0

    /**
     * Write order is cartId, flag and shop, flag and apptsInfo, promoCode, giftCard, flag and
     * deepLinkPromo; Creator.createFromParcel reads the same sequence, so adding or reordering a
     * field needs the same change in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(cartId)
        if (shop == null) {
            writeInt(0)
        } else {
            writeInt(1)
            shop.writeToParcel(dest, flags)
        }
        if (apptsInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            apptsInfo.writeToParcel(dest, flags)
        }
        writeString(promoCode)
        writeString(giftCard)
        if (deepLinkPromo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            deepLinkPromo.writeToParcel(dest, flags)
        }
        // run would otherwise return the last if expression's value; Unit matches the declared
        // return type of writeToParcel.
        Unit
    }

    /**
     * The default list holds one empty appointment, so ApptsInfo() is never empty; an explicit
     * empty list is still possible through the constructor or of.
     */
    data class ApptsInfo(
        val apptsOrders: List<ApptOrderSelection> = listOf(ApptOrderSelection()),
    ): Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            // The count comes first so Creator knows how many appointments to read; each is
            // written by its own writeToParcel and read back through ApptOrderSelection.CREATOR.
            writeInt(apptsOrders.size)
            apptsOrders.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        class Creator : Parcelable.Creator<ApptsInfo> {
            override fun createFromParcel(parcel: Parcel): ApptsInfo {
                val size = parcel.readInt()
                val list = ArrayList<ApptOrderSelection>(size)
                repeat(size) {
                    list.add(ApptOrderSelection.CREATOR.createFromParcel(parcel))
                }
                return ApptsInfo(list)
            }

            override fun newArray(size: Int): Array<ApptsInfo?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ApptsInfo> = Creator()

            fun of(list: List<ApptOrderSelection>) = ApptsInfo(list)
        }

        /**
         * Appointments being moved keep the barber they were booked with.
         */
        fun asRescheduling() = ApptsInfo(apptsOrders.map { it.copy(finalBarberInfo = it.primaryBarberInfo as? SelectedBarberInfo.WithBarber) })

        /**
         * Each appointment takes the slot at its place: an available time with the barber free then,
         * a day's waiting list, or no time for an unavailable day or no slot.
         */
        fun withGroupApptSlots(
            selectedSlots: List<BookingChooseTimeSelection.State.SelectedSlot?>,
            state: BookingFlow.State,
        ) = ApptsInfo(apptsOrders.mapIndexed { index, appt ->
            when (val slot = selectedSlots.getOrNull(index)) {
                is BookingChooseTimeSelection.State.SelectedSlot.AvailableSlot -> appt.copy(
                    timeInfo = SelectedTimeInfo.TimeSlot(ShopDateTime.fromLocalDateTime(slot.dateTime, state.orderSelection.shop?.zoneId)),
                    anyBarberInfoFromSelectedTimeslot = slot.barberSelectionInfo,
                )
                is BookingChooseTimeSelection.State.SelectedSlot.WaitingListSlot -> appt.withWaitingListTime(slot.date, slot.barberSelectionInfo)
                is BookingChooseTimeSelection.State.SelectedSlot.UnavailableDaySlot, null ->
                    appt.copy(timeInfo = null, anyBarberInfoFromSelectedTimeslot = null)
            }
        })

        /**
         * Every appointment with the barber gets the tip info; barberId null means the
         * appointments with any barber.
         */
        fun withTipForBarber(barberId: String?, tipInfo: TipInfo) =
            ApptsInfo(apptsOrders.map { if (it.effectiveBarberInfo?.id() == barberId) it.copy(tipInfo = tipInfo) else it })

        /**
         * A custom tip entered on one appointment, for every appointment with its barber.
         */
        fun withCustomTip(selection: ApptOrderSelection, tipInfo: TipInfo, tip: Tip.Custom, barberId: String?) =
            ApptsInfo(apptsOrders.map {
                // The appointment the tip was typed on always gets it; the others get it only when
                // barberId is non-null and matches. With barberId null, only that one appointment
                // changes.
                if (it == selection || (barberId != null && it.effectiveBarberInfo?.id() == barberId)) {
                    // customTip and selectedTip are both set to the custom tip, so it counts as
                    // chosen as well as entered.
                    it.copy(tipInfo = tipInfo.copy(customTip = tip, selectedTip = tip))
                } else {
                    it
                }
            })
    }

    /**
     * One appointment: a barber picked up front, the services, the time, the barber that came with
     * the chosen timeslot, a barber fixed for the booking, and tip settings.
     */
    data class ApptOrderSelection(
        val primaryBarberInfo: SelectedBarberInfo? = null,
        val services: List<Service>? = null,
        val timeInfo: SelectedTimeInfo? = null,
        val anyBarberInfoFromSelectedTimeslot: SelectedBarberInfo? = null,
        val finalBarberInfo: SelectedBarberInfo.WithBarber? = null,
        val tipInfo: TipInfo? = null,
    ): Parcelable {

        /**
         * Set at construction; a waiting-list time counts as a time for complete, but
         * getReservationMode forbids reservation for it.
         */
        val isWaitingList = timeInfo is SelectedTimeInfo.WaitingList

        /**
         * The timeslot's barber overrides the one picked up front, so choosing an any-barber slot
         * changes which barber prices, tips and completeness use.
         */
        val effectiveBarberInfo: SelectedBarberInfo? get() = anyBarberInfoFromSelectedTimeslot ?: primaryBarberInfo

        /**
         * Resolve A-la-carte service
         */
        val resolvedServices = services?.takeIf { it.isNotEmpty() }?.let { selectedServices ->
            val barberName = effectiveBarberInfo?.id()
            // Services are rewritten only when a barber id is known and at least one is a
            // RangeOfServices; otherwise the list is returned as is. Null or empty services give a
            // null resolvedServices.
            if (barberName != null && selectedServices.any { it is Service.RangeOfServices }) {
                selectedServices.map { service ->
                    when (service) {
                        is Service.DefaultService -> service
                        is Service.RangeOfServices -> {
                            // The assignment for this barber supplies cost and duration; a range
                            // service priced per barber becomes a plain DefaultService with that
                            // barber's numbers.
                            val assignment = service.assignments
                                ?.find { it.assigneeId == barberName }
                            if (assignment == null) {
                                // A missing assignment is only logged; the service then keeps its
                                // own cost and duration from the fallbacks below.
                                Logger.e("Assignment was null for RangeOfServices ${service.id} and for barber $barberName")
                            }
                            Service.DefaultService(
                                service.id,
                                service.name,
                                service.description,
                                service.position,
                                service.category,
                                service.enabled,
                                service.currency,
                                assignment?.cost ?: service.cost,
                                assignment?.duration ?: service.duration,
                            )
                        }
                    }
                }
            } else {
                selectedServices
            }
        }

        /**
         * Without tipInfo tips are off. Otherwise the fixed barber is preferred over the effective
         * one: a concrete barber decides through barber.tipsEnabled, AnyBarber through
         * tipInfo.tipsEnabled, and no barber at all means off.
         */
        private val tipEnabled = tipInfo?.let {
            when (val b = finalBarberInfo ?: effectiveBarberInfo) {
                null -> null
                is SelectedBarberInfo.AnyBarber -> it.tipsEnabled
                is SelectedBarberInfo.WithBarber -> b.barber.tipsEnabled
            } ?: false
        } ?: false

        /**
         * Resolve tip info
         */
        val resolvedTipInfo = tipInfo.takeIf {
            // Hides tipInfo whenever tips are off, so callers reading resolvedTipInfo see null
            // rather than stale tip settings.
            tipEnabled
        }
        /**
         * Needs a barber from the slot or picked up front, a services list, where an empty list
         * still passes because only null is checked, and a time or waiting-list day.
         */
        val complete = effectiveBarberInfo != null &&
                services != null &&
                timeInfo != null &&
                (!tipEnabled || tipInfo != null)

        /**
         * A place on the day's waiting list instead of a time; barber is the one the list is for.
         */
        fun withWaitingListTime(day: LocalDate, barber: SelectedBarberInfo?) =
            copy(timeInfo = SelectedTimeInfo.WaitingList(day), anyBarberInfoFromSelectedTimeslot = barber)

        override fun describeContents() = 0

        /**
         * The three SelectedBarberInfo and SelectedTimeInfo fields use writeParcelable, which
         * records null itself; services, finalBarberInfo and tipInfo use an explicit 0/1 flag,
         * with services also writing their count before the items.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
            writeParcelable(primaryBarberInfo, flags)
            if (services == null) {
                writeInt(0)
            } else {
                writeInt(1)
                val total = services.size
                writeInt(total)
                services.forEach {
                    writeParcelable(it, flags)
                }
            }
            writeParcelable(timeInfo, flags)
            writeParcelable(anyBarberInfoFromSelectedTimeslot, flags)
            if (finalBarberInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                finalBarberInfo.writeToParcel(dest, flags)
            }
            if (tipInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                tipInfo.writeToParcel(dest, flags)
            }
            Unit
        }

        class Creator : Parcelable.Creator<ApptOrderSelection> {
            /**
             * Arguments are positional and follow the write order exactly: primary barber,
             * services, time, timeslot barber, final barber, tip.
             */
            override fun createFromParcel(parcel: Parcel): ApptOrderSelection = parcel.run {
                ApptOrderSelection(
                    readParcelable(ApptOrderSelection::class.java.classLoader),
                    when (readInt()) {
                        0 -> null
                        else -> {
                            val size = readInt()
                            ArrayList<Service>(size).also { list ->
                                repeat(size) {
                                    list.add(readParcelable<Service>(ApptOrderSelection::class.java.classLoader)!!)
                                }
                            }
                        }
                    },
                    readParcelable(ApptOrderSelection::class.java.classLoader),
                    readParcelable(ApptOrderSelection::class.java.classLoader),
                    when (readInt()) {
                        0 -> null
                        else -> SelectedBarberInfo.WithBarber.CREATOR.createFromParcel(this)
                    },
                    when (readInt()) {
                        0 -> null
                        else -> TipInfo.CREATOR.createFromParcel(this)
                    },
                )
            }

            override fun newArray(size: Int): Array<ApptOrderSelection?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ApptOrderSelection> = Creator()
        }
    }

    /**
     * The chosen time is either an exact shop-local slot or only a day on the waiting list; both
     * parcel through Serializable.
     */
    sealed class SelectedTimeInfo: Parcelable {

        data class TimeSlot(val time: ShopDateTime): SelectedTimeInfo() {

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
                // Read back by Creator with readSerializable and a cast to ShopDateTime, so the
                // stored type must stay the same.
                writeSerializable(time)
            }

            class Creator : Parcelable.Creator<TimeSlot> {
                override fun createFromParcel(parcel: Parcel): TimeSlot =
                    TimeSlot(parcel.readSerializable() as ShopDateTime)

                override fun newArray(size: Int): Array<TimeSlot?> = arrayOfNulls(size)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<TimeSlot> = Creator()
            }
        }

        data class WaitingList(val day: LocalDate): SelectedTimeInfo() {

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
                // Mirrors TimeSlot: the LocalDate is stored as Serializable and cast back on read.
                writeSerializable(day)
            }

            class Creator : Parcelable.Creator<WaitingList> {
                override fun createFromParcel(parcel: Parcel): WaitingList =
                    WaitingList(parcel.readSerializable() as LocalDate)

                override fun newArray(size: Int): Array<WaitingList?> = arrayOfNulls(size)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<WaitingList> = Creator()
            }
        }
    }

    /**
     * Reads in the order writeToParcel wrote; Shop comes through the parcelize-generated creator,
     * while the other nested types use the CREATOR fields declared here or on their classes.
     */
    class Creator : Parcelable.Creator<BookingOrderSelection> {
        override fun createFromParcel(parcel: Parcel): BookingOrderSelection = parcel.run {
            BookingOrderSelection(
                readString(),
                when(readInt()) {
                    0 -> null
                    else -> parcelableCreator<Shop>().createFromParcel(this)
                },
                when(readInt()) {
                    0 -> null
                    else -> ApptsInfo.CREATOR.createFromParcel(this)
                },
                readString(),
                readString(),
                when(readInt()) {
                    0 -> null
                    else -> DeepLinkPromo.CREATOR.createFromParcel(this)
                }
            )
        }

        override fun newArray(size: Int): Array<BookingOrderSelection?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which is where Android looks for a Parcelable's
         * creator when unparcelling by class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BookingOrderSelection> = Creator()
    }
}
