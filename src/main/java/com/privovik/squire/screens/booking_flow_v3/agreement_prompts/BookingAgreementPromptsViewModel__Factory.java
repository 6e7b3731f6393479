// Toothpick's factory for BookingAgreementPromptsViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.agreement_prompts;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds the view model from the scope. Both SavedStateHandle and BookingAgreementPrompts.Deps
 * must be obtainable there, and Deps is made by its own factory.
 */
public final class BookingAgreementPromptsViewModel__Factory implements Factory<BookingAgreementPromptsViewModel> {
    @Override
    public BookingAgreementPromptsViewModel createInstance(Scope scope) {
        // The target scope is the scope that asks, so the lookups start there.
        scope = getTargetScope(scope);
        return new BookingAgreementPromptsViewModel(
                scope.getInstance(SavedStateHandle.class),
                scope.getInstance(BookingAgreementPrompts.Deps.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * Every flag is false, so nothing is scoped or cached, and each request creates a new view
     * model.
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
