package com.privovik.squire.screens.home.main_flow

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

/**
 * Switches the launcher icon between the app's icon aliases. An alias the manifest does not declare
 * is skipped, so an app with a single icon keeps it.
 */
class AppIconController(private val context: Context) {

    enum class AppIcon { DEFAULT, ORANGE }

    fun set(icon: AppIcon) {
        val packageManager = context.packageManager
        AppIcon.entries.forEach {
            // The alias name is the package name plus the enum name, so each entry's name must
            // match its manifest alias exactly.
            val component = ComponentName(context, "${context.packageName}.${it.name}")
            val state = if (it == icon) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            // MATCH_DISABLED_COMPONENTS finds disabled aliases too. An undeclared one throws and
            // runCatching skips it. DONT_KILL_APP keeps the app running through the switch.
            runCatching { packageManager.getActivityInfo(component, PackageManager.MATCH_DISABLED_COMPONENTS) }
                .onSuccess { _ -> packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP) }
        }
    }
}

/**
 * A new controller on each access; it holds no state of its own.
 */
val HomeMainFlow.Deps.appIconController: AppIconController get() = AppIconController(context)
