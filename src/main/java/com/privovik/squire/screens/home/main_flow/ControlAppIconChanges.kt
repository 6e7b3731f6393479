/*
 * Watches the current activity stream and sets the default app icon each time the main activity
 * becomes current. Any other activity, or none, leaves the icon unchanged.
 */
package com.privovik.squire.screens.home.main_flow

import com.privovik.squire.android.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.mapNotNull

suspend fun CoroutineScope.controlAppIconChanges(deps: HomeMainFlow.Deps) {
    deps.run {
        currentActivityWatcher.all
            .mapNotNull {
                when (it?.javaClass) {
                    MainActivity::class.java -> AppIconController.AppIcon.DEFAULT
                    else -> null
                }
            }
            .collectLatest { appIconController.set(it) }
    }
}
