package com.privovik.debugtoolarge

import android.os.Parcel
import android.os.Parcelable

/**
 * Measures what a Parcelable takes in a Binder transaction.
 */
object TransactionTooLargeTool {
    fun sizeInBytes(parcelable: Parcelable): Int {
        val parcel = Parcel.obtain()
        return try {
            parcel.writeParcelable(parcelable, 0)
            // The size includes what writeParcelable writes before the fields, such as the class
            // name.
            parcel.dataSize()
        } finally {
            // Returned to the pool even if writing throws.
            parcel.recycle()
        }
    }
}
