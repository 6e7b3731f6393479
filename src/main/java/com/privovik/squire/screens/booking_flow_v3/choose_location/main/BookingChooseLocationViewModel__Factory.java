// Toothpick's factory for BookingChooseLocationViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.choose_location.main;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds a BookingChooseLocationViewModel for Toothpick from the scope it is asked with.
 */
public final class BookingChooseLocationViewModel__Factory implements Factory<BookingChooseLocationViewModel> {
    @Override
    public BookingChooseLocationViewModel createInstance(Scope scope) {
        // The target scope is the scope passed in, so SavedStateHandle and Deps are resolved from
        // the requesting scope or the scopes above it.
        scope = getTargetScope(scope);
        // Argument order follows the constructor: the saved state first, then the screen's
        // dependencies.
        return new BookingChooseLocationViewModel(
                scope.getInstance(SavedStateHandle.class),
                scope.getInstance(BookingChooseLocation.Deps.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * With no scope, singleton or releasable annotation reported, Toothpick keeps no instance, and
     * each request builds a fresh view model through createInstance.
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
