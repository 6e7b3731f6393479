package com.privovik.squire.android.main

import android.app.Activity
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.privovik.squire.screens.root.RootFlow
import toothpick.Scope
import toothpick.Toothpick
import toothpick.config.Module

/**
 * Gives the activity's scope, under the application's: the one screens open theirs under. Opened the
 * first time, it gets the activity's Cicerone and the root flow's inputs.
 */
class ScopeProvider(private val activity: Activity) : () -> Scope {
    /**
     * Toothpick hands back the open scope when there is one and runs this block only when it opens
     * it, so every call shares one Cicerone and one RootFlow.Inputs.
     */
    override fun invoke(): Scope = Toothpick.openScope(activity.application).openSubScope(activity) { scope ->
        val cicerone = Cicerone.create()
        scope.installModules(
            Module().apply {
                bind(Router::class.java).toInstance(cicerone.router)
                bind(NavigatorHolder::class.java).toInstance(cicerone.getNavigatorHolder())
                bind(RootFlow.Inputs::class.java).toInstance(RootFlow.Inputs())
            },
        )
    }
}
