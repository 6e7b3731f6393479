// Toothpick's factory for BookingCartViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.booking_flow_v3.cart;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

public final class BookingCartViewModel__Factory implements Factory<BookingCartViewModel> {
    @Override
    public BookingCartViewModel createInstance(Scope scope) {
        return new BookingCartViewModel(scope.getInstance(SavedStateHandle.class), scope.getInstance(BookingCart.Deps.class));
    }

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
