// Toothpick's factory for AccountDetailsViewModel's @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.account.details;

import androidx.lifecycle.SavedStateHandle;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Creates AccountDetailsViewModel for Toothpick from the SavedStateHandle and AccountDetails.Deps
 * found in the requesting scope.
 */
public final class AccountDetailsViewModel__Factory implements Factory<AccountDetailsViewModel> {
    @Override
    public AccountDetailsViewModel createInstance(Scope scope) {
        // Resolves from the caller's scope, which must hold a SavedStateHandle binding. Deps is
        // created there through its own factory.
        scope = getTargetScope(scope);
        return new AccountDetailsViewModel(
                scope.getInstance(SavedStateHandle.class),
                scope.getInstance(AccountDetails.Deps.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * All annotation flags are false, so this view model is bound to no scope and is not a
     * singleton.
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
