package com.privovik.squire.data.migration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The customer as the auth layer keeps it.
 */
@Parcelize
data class Customer(
    val id: String,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val phone: String?,
) : Parcelable
