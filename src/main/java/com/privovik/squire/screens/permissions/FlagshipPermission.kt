package com.privovik.squire.screens.permissions

import android.Manifest
import com.privovik.take_photo.Permission

enum class FlagshipPermission(override val manifestName: String) : Permission {
    CAMERA(Manifest.permission.CAMERA),
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
}
