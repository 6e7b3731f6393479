// Toothpick's factory for EngageCampaignDetails.Deps' @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.engage_campaign;

import android.content.Context;

import com.privovik.squire.screens.engage_campaign.data.EngageCampaignApi;
import com.privovik.squire.screens.engage_campaign.data.EngageCampaignDetailsArgs;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick finds this class by its name, which is the binary name of Deps plus __Factory, and
 * uses it to build Deps without reflection.
 */
public final class EngageCampaignDetails$Deps__Factory implements Factory<EngageCampaignDetails.Deps> {
    @Override
    public EngageCampaignDetails.Deps createInstance(Scope scope) {
        // The target scope is the passed scope itself, so all four arguments are resolved from the
        // scope the request came from.
        scope = getTargetScope(scope);
        // Each call builds a new Deps, fetching its arguments in the constructor's order: args,
        // API, context and parent listener.
        return new EngageCampaignDetails.Deps(
                scope.getInstance(EngageCampaignDetailsArgs.class),
                scope.getInstance(EngageCampaignApi.class),
                scope.getInstance(Context.class),
                scope.getInstance(EngageCampaignDetails.ParentListener.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * With every annotation flag false, Toothpick neither ties the created Deps to a scope nor
     * reuses it, so each injection through this factory gets a fresh one.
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
