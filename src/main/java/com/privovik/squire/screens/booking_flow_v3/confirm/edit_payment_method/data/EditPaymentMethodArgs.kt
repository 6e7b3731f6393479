/*
 * Passes the payment-method list, the current selection and a signed-out flag between screens by
 * flattening them into a Parcel and rebuilding them. writeToParcel writes a count, each method,
 * the selection, then the flag as an int, and the CREATOR reads them back in exactly that order,
 * so both sides must change together.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.edit_payment_method.data

import android.os.Parcel
import android.os.Parcelable
import com.privovik.squire.screens.booking_flow_v3.booking.data.PaymentMethod

data class EditPaymentMethodArgs(
    val paymentMethods: List<PaymentMethod>,
    val selectedPaymentMethod: PaymentMethod?,
    val isSignedOut: Boolean
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditPaymentMethodArgs> = object : Parcelable.Creator<EditPaymentMethodArgs> {
            override fun createFromParcel(source: Parcel): EditPaymentMethodArgs {
                // The leading count says how many list entries follow; a count of 0 gives an empty
                // list.
                val paymentMethodsSize = source.readInt()
                val paymentMethods = ArrayList<PaymentMethod?>(paymentMethodsSize)
                repeat(paymentMethodsSize) {
                    paymentMethods.add(source.readParcelable(EditPaymentMethodArgs::class.java.classLoader))
                }
                val selectedPaymentMethod: PaymentMethod? =
                    source.readParcelable(EditPaymentMethodArgs::class.java.classLoader)
                // Any nonzero int reads as true, matching the 1 or 0 that writeToParcel writes for
                // the flag.
                val isSignedOut = source.readInt() != 0
                // The cast assumes every entry read back is non-null, because the list was built
                // with nullable slots.
                @Suppress("UNCHECKED_CAST")
                return EditPaymentMethodArgs(
                    paymentMethods = paymentMethods as List<PaymentMethod>,
                    selectedPaymentMethod = selectedPaymentMethod,
                    isSignedOut = isSignedOut
                )
            }

            override fun newArray(size: Int): Array<EditPaymentMethodArgs?> = kotlin.arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(paymentMethods.size)
        paymentMethods.forEach { dest.writeParcelable(it, flags) }
        dest.writeParcelable(selectedPaymentMethod, flags)
        dest.writeInt(if (isSignedOut) 1 else 0)
    }
}
