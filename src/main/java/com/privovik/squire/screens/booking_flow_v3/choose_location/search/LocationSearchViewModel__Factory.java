// Toothpick's factory for LocationSearchViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.choose_location.search;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds a new LocationSearchViewModel on each request; nothing is cached, since every flag below
 * is false.
 */
public final class LocationSearchViewModel__Factory implements Factory<LocationSearchViewModel> {
    @Override
    public LocationSearchViewModel createInstance(Scope scope) {
        scope = getTargetScope(scope);
        // SavedStateHandle must be bound in the scope asked. LocationSearch.Deps is built through
        // its own @Inject constructor, which in turn needs a ParentListener bound.
        return new LocationSearchViewModel(
                scope.getInstance(SavedStateHandle.class),
                scope.getInstance(LocationSearch.Deps.class));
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
