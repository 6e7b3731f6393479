// Toothpick's factory for BookingMapViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.choose_location.map;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds a BookingMapViewModel for Toothpick from the scope it is asked with.
 */
public final class BookingMapViewModel__Factory implements Factory<BookingMapViewModel> {
    @Override
    public BookingMapViewModel createInstance(Scope scope) {
        // The passed scope is used as is, so the SavedStateHandle and BookingMap.Deps come from it
        // or the scopes above; BookingMapModule binds Deps through a provider.
        scope = getTargetScope(scope);
        return new BookingMapViewModel(
                scope.getInstance(SavedStateHandle.class),
                scope.getInstance(BookingMap.Deps.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * All annotation flags are false, so Toothpick does not cache the view model and every request
     * runs createInstance again.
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
