// Toothpick's factory for BookingChooseBarberSelectionViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.choose_barber.selection;

import androidx.lifecycle.SavedStateHandle;

import com.privovik.common.utils.OptionalArgs;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Needed because OptionalArgs is looked up as a raw class and passed to a parameter typed
 * OptionalArgs<BookingChooseBarberFlowArgs>.
 */
@SuppressWarnings("unchecked")
public final class BookingChooseBarberSelectionViewModel__Factory implements Factory<BookingChooseBarberSelectionViewModel> {
    @Override
    public BookingChooseBarberSelectionViewModel createInstance(Scope scope) {
        // The target scope is the one given, so all three arguments come from the scope that asks.
        scope = getTargetScope(scope);
        // Arguments are in the constructor's order: saved state, deps, args.
        return new BookingChooseBarberSelectionViewModel(
                scope.getInstance(SavedStateHandle.class),
                scope.getInstance(BookingChooseBarberSelection.Deps.class),
                scope.getInstance(OptionalArgs.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * These flags all report false: the class carries no scope, singleton or releasable
     * annotation.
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
