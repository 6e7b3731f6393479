package com.privovik.squire.screens.home.personalapp.search.list

import com.privovik.squire.screens.home.personalapp.data.PersonalAppConfig

/**
 * The search for a professional to connect the personal app to.
 */
object SearchForProfessional {
    sealed class Output {
        /**
         * The chosen professional, as the same config type the home flow saves.
         */
        data class ProfessionalSelected(val config: PersonalAppConfig) : Output()
    }
}
