package com.privovik.features.permissions

/**
 * Asking the customer for Android permissions; what the screen that asked hears back.
 */
object Permissions {
    /**
     * The asking screen binds this in its scope; PermissionsFragment looks it up there.
     */
    interface PermissionsListener {
        fun onPermissionsOutput(output: Output)
    }

    sealed class Output {
        /**
         * The customer answered; the asking screen checks the permissions again.
         */
        data object Finish : Output()
    }
}
