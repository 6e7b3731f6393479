package com.privovik.common.utils

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A screen's args, or a sign that they are still coming: a screen opened from a deep link waits
 * for the cart the link creates.
 */
sealed class OptionalArgs<out T : Parcelable> : Parcelable {
    @Parcelize
    data class Content<out T : Parcelable>(val args: T) : OptionalArgs<T>()

    /**
     * A data object, so the one read back from a parcel equals this one under ==.
     */
    @Parcelize
    data object WaitingForArgs : OptionalArgs<Nothing>()
}
