package com.privovik.squire.screens.home.personalapp.welcome

import com.privovik.squire.screens.home.personalapp.data.PersonalAppConfig

/**
 * The personal app's welcome page, shown until the app is connected to a barber.
 */
object HomeWelcomeBarber {
    sealed class Output {
        /**
         * Carries a full config, the same type a search selection yields.
         */
        data class ConnectToMyBarber(val config: PersonalAppConfig) : Output()
    }
}
