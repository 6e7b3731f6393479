package com.privovik.squire.data.features.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A person's name; either part may be missing. avatarUrl is the person's picture, when there is one.
 */
@Parcelize
data class Name(val firstName: String?, val lastName: String?, val avatarUrl: String? = null) : Parcelable {
    val fullName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ")
}
