// Toothpick's factory for EngageCampaignDetailsViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.engage_campaign;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds the view model for Toothpick without reflection, taking both constructor arguments from
 * the scope it is called with.
 */
public final class EngageCampaignDetailsViewModel__Factory implements Factory<EngageCampaignDetailsViewModel> {
    @Override
    public EngageCampaignDetailsViewModel createInstance(Scope scope) {
        scope = getTargetScope(scope);
        // Each call makes a new view model, and SavedStateHandle and Deps must both be resolvable
        // in the scope.
        return new EngageCampaignDetailsViewModel(
                scope.getInstance(SavedStateHandle.class),
                scope.getInstance(EngageCampaignDetails.Deps.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * No scope, singleton or releasable annotation is reported, so Toothpick does not keep or
     * reuse what this factory creates.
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
