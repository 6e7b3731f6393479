package com.privovik.features.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Whether the app holds an Android permission; asking for one is the permissions screen's job.
 */
interface PermissionsManager {
    fun isGranted(permission: String): Boolean
}

class AndroidPermissionsManager(private val context: Context) : PermissionsManager {
    /**
     * Only checks: a permission that was denied or never asked for both read false.
     */
    override fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
