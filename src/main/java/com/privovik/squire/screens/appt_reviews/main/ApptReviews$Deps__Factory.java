// Toothpick's factory for ApptReviews.Deps' @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.appt_reviews.main;

import com.github.terrakok.cicerone.Router;
import com.privovik.alerts.AlertShower;
import com.privovik.squire.data.features.appointments.AppointmentsRepository;
import com.privovik.squire.screens.appt_reviews.headless.helper.ApptReviewsCache;
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewsArgs;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds ApptReviews.Deps by asking the scope for each of the six constructor values, passed in
 * the constructor's order: args, router, repository, cache, alert inputs, parent listener.
 */
public final class ApptReviews$Deps__Factory implements Factory<ApptReviews.Deps> {
    @Override
    public ApptReviews.Deps createInstance(Scope scope) {
        // getTargetScope hands the scope back unchanged, so every value is looked up from the
        // scope this factory was called with; ApptReviewsArgs reaches it through the module
        // ApptReviewsFragment installs.
        scope = getTargetScope(scope);
        return new ApptReviews.Deps(
                scope.getInstance(ApptReviewsArgs.class),
                scope.getInstance(Router.class),
                scope.getInstance(AppointmentsRepository.class),
                scope.getInstance(ApptReviewsCache.class),
                scope.getInstance(AlertShower.Inputs.class),
                scope.getInstance(ApptReviews.ParentListener.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * These flags all return false because Deps carries no scope, singleton or releasable
     * annotation, so Toothpick ties no Deps instance to a particular scope.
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
