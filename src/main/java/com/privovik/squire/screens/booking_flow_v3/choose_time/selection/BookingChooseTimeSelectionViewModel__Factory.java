// Toothpick's factory for BookingChooseTimeSelectionViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds each view model by resolving SavedStateHandle and Deps from the scope in constructor
 * order.
 */
public final class BookingChooseTimeSelectionViewModel__Factory implements Factory<BookingChooseTimeSelectionViewModel> {
    @Override
    public BookingChooseTimeSelectionViewModel createInstance(Scope scope) {
        // Both dependencies come from the scope that asked, since getTargetScope returns it
        // unchanged.
        scope = getTargetScope(scope);
        return new BookingChooseTimeSelectionViewModel(
                scope.getInstance(SavedStateHandle.class),
                scope.getInstance(BookingChooseTimeSelection.Deps.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * With this and the other annotation flags false, the view model is bound to no scope and
     * nothing is kept as a singleton, so each request builds a new instance.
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
