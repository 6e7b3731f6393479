// Toothpick's factory for LocationSearch.Deps's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.choose_location.search;

import com.privovik.squire.data.features.search.storage.RecentSearchesCache;
import com.privovik.squire.data.features.shops.ShopsRepository;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Each request for a LocationSearch.Deps gets a new one; every flag below is false, so nothing is
 * cached.
 */
public final class LocationSearch$Deps__Factory implements Factory<LocationSearch.Deps> {
    @Override
    public LocationSearch.Deps createInstance(Scope scope) {
        scope = getTargetScope(scope);
        // Arguments follow the Deps constructor's order: repository, recent-searches cache, parent
        // listener. Each is looked up in the scope passed in, which getTargetScope returns
        // unchanged.
        return new LocationSearch.Deps(
                scope.getInstance(ShopsRepository.class),
                scope.getInstance(RecentSearchesCache.class),
                scope.getInstance(LocationSearch.ParentListener.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * With no scope annotation, creation is not moved to a named scope.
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
