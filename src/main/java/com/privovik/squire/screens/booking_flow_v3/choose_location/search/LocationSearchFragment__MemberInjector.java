// Toothpick's member injector for LocationSearchFragment's @Inject fields, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.choose_location.search;

import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Sets the fragment's mapper from the scope. The mapper's factory has no scope, so each injection
 * gets a new one.
 */
public final class LocationSearchFragment__MemberInjector implements MemberInjector<LocationSearchFragment> {
    @Override
    public void inject(LocationSearchFragment target, Scope scope) {
        target.locationSearchMapper = scope.getInstance(LocationSearchMapper.class);
    }
}
