package com.privovik.squire.screens.home.appointments

import toothpick.config.Module

/**
 * The appointments screen's deps: its args, and the home flow that hears its outputs.
 */
class HomeAppointmentsModule(fragment: HomeAppointmentsFragment) : Module() {
    /**
     * Deps is built on first request and then reused within this scope. The listener comes from
     * the scope the fragment provides.
     */
    init {
        bind(HomeAppointments.Deps::class.java).toProviderInstance {
            HomeAppointments.Deps(
                fragment.homeAppointmentsArgs,
                fragment.scopeProvider().getInstance(HomeAppointments.ParentListener::class.java),
            )
        }.providesSingleton()
    }
}
