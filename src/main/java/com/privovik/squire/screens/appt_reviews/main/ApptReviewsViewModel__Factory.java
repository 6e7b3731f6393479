// Toothpick's factory for ApptReviewsViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.appt_reviews.main;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds the view model from the scope's SavedStateHandle and its ApptReviews.Deps, which
 * Toothpick builds in turn through that class's own factory.
 */
public final class ApptReviewsViewModel__Factory implements Factory<ApptReviewsViewModel> {
    @Override
    public ApptReviewsViewModel createInstance(Scope scope) {
        // The scope comes back unchanged from getTargetScope, so both values must be reachable
        // from the caller's scope.
        scope = getTargetScope(scope);
        return new ApptReviewsViewModel(
                scope.getInstance(SavedStateHandle.class),
                scope.getInstance(ApptReviews.Deps.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * All the flags are false because the view model class has no scope or singleton annotations.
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
