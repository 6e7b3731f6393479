/*
 * The app's customer, parcelled by hand. writeToParcel writes the id, name, email and phone in
 * that order, and the private constructor reads them back in the same order. hasMissingInfo counts
 * a blank email the same as a missing one.
 */
package com.privovik.squire.data.features.customers

import android.os.Parcel
import android.os.Parcelable
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.privovik.squire.data.features.common.Name

data class Customer(
    val id: String,
    val name: Name,
    val email: String?,
    val phoneNumber: PhoneNumber?,
) : Parcelable {
    /**
     * The booking needs an email and a phone number to reach the customer.
     */
    val hasMissingInfo: Boolean get() = email.isNullOrBlank() || phoneNumber == null

    /**
     * Reads in the order writeToParcel writes; the phone number travels as a Serializable.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(Name::class.java.classLoader)!!,
        parcel.readString(),
        parcel.readSerializable() as PhoneNumber?,
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The private constructor reads these positionally, so any change to this order must be made
     * there too, or the fields come back as the wrong types.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeParcelable(name, flags)
        dest.writeString(email)
        dest.writeSerializable(phoneNumber)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Customer> = object : Parcelable.Creator<Customer> {
            override fun createFromParcel(parcel: Parcel) = Customer(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Customer>(size)
        }
    }
}
