// Toothpick's factory for BookingChooseServiceViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.choose_service;

import androidx.lifecycle.SavedStateHandle;

import com.privovik.common.utils.OptionalArgs;

import toothpick.Factory;
import toothpick.Scope;

/**
 * The raw OptionalArgs.class lookup is passed where OptionalArgs<BookingChooseServiceArgs> is
 * expected, an unchecked conversion. The key matches the raw class that BookingChooseServiceModule
 * binds.
 */
@SuppressWarnings("unchecked")
public final class BookingChooseServiceViewModel__Factory implements Factory<BookingChooseServiceViewModel> {
    @Override
    public BookingChooseServiceViewModel createInstance(Scope scope) {
        scope = getTargetScope(scope);
        // Each request builds a new view model from three lookups in the scope passed in; every
        // flag below is false, so nothing is cached.
        return new BookingChooseServiceViewModel(
                scope.getInstance(SavedStateHandle.class),
                scope.getInstance(BookingChooseService.Dependencies.class),
                scope.getInstance(OptionalArgs.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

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
