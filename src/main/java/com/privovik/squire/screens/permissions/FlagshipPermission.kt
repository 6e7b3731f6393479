package com.privovik.squire.screens.permissions

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The permissions the app asks the customer for.
 */
@Parcelize
enum class FlagshipPermission : Parcelable {
    LOCATION,
}
