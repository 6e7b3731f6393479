package com.privovik.squire.screens.permissions

import android.Manifest
import android.os.Parcelable
import com.privovik.take_photo.Permission
import kotlinx.parcelize.Parcelize

/**
 * The permissions the app asks the customer for.
 */
@Parcelize
enum class FlagshipPermission(override val manifestName: String) : Parcelable, Permission {
    /**
     * Fine location is requested, so the manifest must declare ACCESS_FINE_LOCATION.
     */
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    CAMERA(Manifest.permission.CAMERA),
}
