/*
 * Stores the given personal app config through the current personal app repository.
 */
package com.privovik.squire.screens.home.main_flow

import com.privovik.squire.screens.home.personalapp.data.PersonalAppConfig

suspend fun HomeMainFlow.Deps.savePersonalAppConfig(config: PersonalAppConfig) {
    currentPersonalAppRepository.saveConfig(config)
}
