// Toothpick's factory for BookingConfirmViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.confirm.main;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds BookingConfirmViewModel from the SavedStateHandle and the BookingConfirm.Deps bound in
 * the given scope; both must be bound there.
 */
public final class BookingConfirmViewModel__Factory implements Factory<BookingConfirmViewModel> {
    @Override
    public BookingConfirmViewModel createInstance(Scope scope) {
        return new BookingConfirmViewModel(scope.getInstance(SavedStateHandle.class), scope.getInstance(BookingConfirm.Deps.class));
    }

    /**
     * The instance is made in the requesting scope, and every annotation flag below is false, so
     * no scope, singleton or releasable handling applies.
     */
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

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
