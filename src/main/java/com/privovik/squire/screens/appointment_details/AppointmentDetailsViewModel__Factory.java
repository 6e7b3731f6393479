// Toothpick's factory for AppointmentDetailsViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.appointment_details;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds the details view model from the scope's SavedStateHandle and an AppointmentDetails.Deps.
 * Because the Deps is unscoped, this view model is handed a newly built Deps.
 */
public final class AppointmentDetailsViewModel__Factory implements Factory<AppointmentDetailsViewModel> {
    @Override
    public AppointmentDetailsViewModel createInstance(Scope scope) {
        // Lookups resolve in the requesting scope and its parents.
        scope = getTargetScope(scope);
        return new AppointmentDetailsViewModel(
                scope.getInstance(SavedStateHandle.class),
                scope.getInstance(AppointmentDetails.Deps.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * All five flags are false: the view model is unscoped, so Toothpick does not cache it.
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
