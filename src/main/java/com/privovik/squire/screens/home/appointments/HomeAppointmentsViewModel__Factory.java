// Toothpick's factory for HomeAppointmentsViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.home.appointments;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Creates HomeAppointmentsViewModel for Toothpick from a SavedStateHandle and the Deps found in
 * the scope.
 */
public final class HomeAppointmentsViewModel__Factory implements Factory<HomeAppointmentsViewModel> {
    @Override
    public HomeAppointmentsViewModel createInstance(Scope scope) {
        // Uses the passed scope directly, which gives the same result as getTargetScope because
        // that returns the scope unchanged.
        return new HomeAppointmentsViewModel(
                scope.getInstance(SavedStateHandle.class),
                scope.getInstance(HomeAppointments.Deps.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * No scope, singleton or releasable annotation is reported, so each request through this
     * factory builds a new view model.
     */
    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }
}
