/*
 * Parcelable app-side model of a brand: its identity, contact details, currency and an optional
 * shop list.
 */
package com.privovik.squire.data.features.shops

import android.os.Parcelable
import java.util.Currency
import kotlinx.parcelize.Parcelize

@Parcelize
data class Brand(
        val id: String,
        val name: String,
        val description: String?,
        val instagram: String?,
        val email: String?,
        val currency: Currency,
        val shops: List<Shop>?
) : Parcelable
