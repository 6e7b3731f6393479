// Toothpick's factory for LocationSearchMapper's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.choose_location.search;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Makes a new LocationSearchMapper on each request. Its constructor takes nothing, and with every
 * flag false the instance is neither cached nor tied to a named scope.
 */
public final class LocationSearchMapper__Factory implements Factory<LocationSearchMapper> {
    @Override
    public LocationSearchMapper createInstance(Scope scope) {
        // getTargetScope returns the scope unchanged, and nothing is looked up in it.
        scope = getTargetScope(scope);
        return new LocationSearchMapper();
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
