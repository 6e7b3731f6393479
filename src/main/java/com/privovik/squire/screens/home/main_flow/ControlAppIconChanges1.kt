package com.privovik.squire.screens.home.main_flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.mapNotNull

/**
 * Keeps the launcher icon in step with whichever activity is current, for as long as the calling
 * scope lives.
 */
private suspend fun CoroutineScope.controlAppIconChanges(deps: HomeMainFlow.Deps) {
    deps.run {
        currentActivityWatcher.all
            .mapNotNull {
                // Exact class match, so subclasses and unlisted activities map to null and leave
                // the icon as it was.
                when (it?.javaClass) {
                    HomeActivity::class.java -> AppIconController.AppIcon.DEFAULT
                    PersonalAppWebViewActivity::class.java -> AppIconController.AppIcon.ORANGE
                    DynamicPersonalizationActivity::class.java -> AppIconController.AppIcon.ORANGE
                    else -> null
                }
            }
            .collectLatest { appIconController.set(it) }
    }
}
