package com.privovik.squire.screens.home.personalapp.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The barber a personal app is connected to.
 */
sealed interface PersonalAppConfig : Parcelable {
    val shopId: String
    val barberId: String

    /**
     * Parcelize lets the config travel in bundles and saved state.
     */
    @Parcelize
    data class SimplePersonalAppConfig(override val shopId: String, override val barberId: String) : PersonalAppConfig
}
