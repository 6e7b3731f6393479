/*
 * A photo's full and thumbnail URLs, parcelled by hand. writeToParcel writes the two strings, and
 * the private constructor reads them back in the same order.
 */
package com.privovik.squire.data.features.common

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable by hand, so other parcelables can read it through its CREATOR.
 */
data class Photo(val url: String, val thumbnailUrl: String) : Parcelable {
    /**
     * Both reads assert non-null, so a parcel that doesn't hold both strings in this order fails
     * here.
     */
    private constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(thumbnailUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Photo> = object : Parcelable.Creator<Photo> {
            override fun createFromParcel(parcel: Parcel) = Photo(parcel)

            override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
        }
    }
}
