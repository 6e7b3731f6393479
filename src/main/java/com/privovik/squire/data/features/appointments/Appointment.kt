/*
 * Models appointments as a Parcelable sealed type. Its Booked case carries the shop, barber,
 * customer, time in the shop's zone, statuses and payment, beside the nested Barber and Payment
 * values and the status enums. Booked and Barber write themselves to a Parcel by hand, and Payment
 * uses @Parcelize. A Booked goes into a Parcel as a fixed series of fields that its private
 * constructor reads back in the same order. The enums carry the JSON names Moshi maps from server
 * strings, while parceling stores the Kotlin constant names.
 */
package com.privovik.squire.data.features.appointments

import android.os.Parcel
import android.os.Parcelable
import com.privovik.common.time.ShopDateTime
import com.privovik.squire.data.features.appointments.api.AppointmentResponse
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.common.Photo
import com.privovik.squire.data.features.customers.api.CustomerResponse
import com.privovik.squire.data.features.shops.Shop
import com.squareup.moshi.Json
import kotlinx.parcelize.Parcelize

/**
 * Every case has an id, and being Parcelable, any case can be put in a Bundle.
 */
sealed class Appointment : Parcelable {
    abstract val id: String

    /**
     * A booked appointment, with its time in the shop's zone. detail names its services, or is
     * null when it has none. saleOrderId names the order it was checked out in, if any.
     */
    data class Booked(
        override val id: String,
        val shop: Shop,
        val barber: Barber?,
        val customer: CustomerResponse?,
        val dateTime: ShopDateTime,
        val status: Status,
        val confirmationCode: String,
        val paymentStatus: PaymentStatus,
        val payment: Payment?,
        val platform: AppointmentResponse.Platform,
        val detail: String?,
        val saleOrderId: String? = null,
    ) : Appointment() {
        /**
         * True only for Prepaid; Paid, Refunded and the rest give false. getSaleOrder uses it to
         * decide whether an order is paid at the shop.
         */
        val isPrepaid: Boolean
            get() = paymentStatus == PaymentStatus.Prepaid

        /**
         * Reads in the order writeToParcel writes; nullable parts are read back as null.
         */
        private constructor(parcel: Parcel) : this(
            id = parcel.readString()!!,
            shop = parcel.readParcelable(Shop::class.java.classLoader)!!,
            barber = if (parcel.readInt() == 0) null else Barber.CREATOR.createFromParcel(parcel),
            customer = parcel.readParcelable(CustomerResponse::class.java.classLoader),
            dateTime = parcel.readSerializable() as ShopDateTime,
            status = Status.valueOf(parcel.readString()!!),
            confirmationCode = parcel.readString()!!,
            paymentStatus = PaymentStatus.valueOf(parcel.readString()!!),
            payment = parcel.readParcelable(Payment::class.java.classLoader),
            platform = AppointmentResponse.Platform.valueOf(parcel.readString()!!),
            detail = parcel.readString(),
            saleOrderId = parcel.readString(),
        )

        /**
         * 0 because no file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order here is the read order in the private constructor, so adding, removing
         * or moving a field has to be done in both places.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeParcelable(shop, flags)
            // barber is written inline behind a 0/1 flag, without a class name, so reading it
            // needs Barber.CREATOR directly. For example, a null barber writes just 0 and reads
            // back as null.
            if (barber == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                barber.writeToParcel(dest, flags)
            }
            // writeParcelable accepts null here and for payment, and the matching readParcelable
            // returns null.
            dest.writeParcelable(customer, flags)
            // ShopDateTime goes through Java serialization, so it must stay Serializable.
            dest.writeSerializable(dateTime)
            // Enums go as their names and come back through valueOf, which throws for a name the
            // enum does not have.
            dest.writeString(status.name)
            dest.writeString(confirmationCode)
            dest.writeString(paymentStatus.name)
            dest.writeParcelable(payment, flags)
            dest.writeString(platform.name)
            dest.writeString(detail)
            dest.writeString(saleOrderId)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Booked> = object : Parcelable.Creator<Booked> {
                override fun createFromParcel(parcel: Parcel) = Booked(parcel)

                override fun newArray(size: Int) = arrayOfNulls<Booked>(size)
            }
        }
    }

    /**
     * Follows the same hand-written pattern as Booked: id, name, photo, in that order. The photo
     * may be null but the name may not.
     */
    data class Barber(val id: String, val name: Name, val photo: Photo?) : Parcelable {
        private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readParcelable(Name::class.java.classLoader)!!,
            parcel.readParcelable(Photo::class.java.classLoader),
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(id)
            dest.writeParcelable(name, flags)
            dest.writeParcelable(photo, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Barber> = object : Parcelable.Creator<Barber> {
                override fun createFromParcel(parcel: Parcel) = Barber(parcel)

                override fun newArray(size: Int) = arrayOfNulls<Barber>(size)
            }
        }
    }

    /**
     * toAppointment fills isCompleted from the response's successful flag.
     */
    @Parcelize
    data class Payment(
        val paymentTypes: List<PaymentType>,
        val last4: String?,
        val isCompleted: Boolean,
    ) : Parcelable

    enum class Status {
        @Json(name = "pending")
        Pending,

        @Json(name = "confirmed")
        Confirmed,

        @Json(name = "completed")
        Completed,

        @Json(name = "cancelled")
        Cancelled,

        @Json(name = "noShow")
        NoShow
    }

    /**
     * Of these, only Prepaid makes isPrepaid true.
     */
    enum class PaymentStatus {
        @Json(name = "unpaid")
        Unpaid,

        @Json(name = "paid")
        Paid,

        @Json(name = "prepaid")
        Prepaid,

        @Json(name = "refunded")
        Refunded,

        @Json(name = "partiallyRefunded")
        PartiallyRefunded
    }

    /**
     * Payment keeps a list of these, so one appointment can show several.
     */
    enum class PaymentType {
        @Json(name = "card")
        Card,

        @Json(name = "cash")
        Cash,

        @Json(name = "giftCard")
        GiftCard,

        @Json(name = "googlePay")
        GooglePay,

        @Json(name = "applePay")
        ApplePay
    }
}
