// Toothpick's factory for BookingAgreementPrompts.Deps's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.agreement_prompts;

import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.data.BookingAgreementPromptsArgs;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds BookingAgreementPrompts.Deps from the scope: the arguments bound by
 * BookingAgreementPromptsModule and the ParentListener that the booking flow binds to its view
 * model.
 */
public final class BookingAgreementPrompts$Deps__Factory implements Factory<BookingAgreementPrompts.Deps> {
    @Override
    public BookingAgreementPrompts.Deps createInstance(Scope scope) {
        // The target scope is the scope that asks, so both lookups start there and can also reach
        // its parent scopes.
        scope = getTargetScope(scope);
        return new BookingAgreementPrompts.Deps(
                scope.getInstance(BookingAgreementPromptsArgs.class),
                scope.getInstance(BookingAgreementPrompts.ParentListener.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * Every flag is false, so the scope caches no Deps and each request builds a new one.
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
