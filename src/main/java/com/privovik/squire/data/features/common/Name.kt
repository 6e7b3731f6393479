package com.privovik.squire.data.features.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A person's name; either part may be missing. avatarUrl is the person's picture, when there is one.
 */
@Parcelize
data class Name(val firstName: String?, val lastName: String?, val avatarUrl: String? = null) : Parcelable {
    /**
     * A null part is dropped without a stray space: ("Ann", null) gives "Ann", and both null give
     * "".
     */
    val fullName: String
        get() = listOfNotNull(firstName, lastName).joinToString(" ")

    /**
     * The first letters of the name's parts, such as "MD".
     */
    val initials: String
        get() = listOfNotNull(firstName, lastName).mapNotNull { it.firstOrNull() }.joinToString("")
}
