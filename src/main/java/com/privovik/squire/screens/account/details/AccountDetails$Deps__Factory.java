// Toothpick's factory for AccountDetails.Deps' @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.account.details;

import com.github.terrakok.cicerone.Router;
import com.privovik.alerts.AlertShower;
import com.privovik.squire.data.features.customers.CustomersRepository;
import com.privovik.squire.data.network.error.ErrorDelegate;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds AccountDetails.Deps for Toothpick. It resolves each constructor argument from the
 * requesting scope, in the order the constructor declares them.
 */
public final class AccountDetails$Deps__Factory implements Factory<AccountDetails.Deps> {
    @Override
    public AccountDetails.Deps createInstance(Scope scope) {
        // The target scope is the caller's own scope, so all four dependencies come from that
        // scope or its parents. ErrorDelegate, for one, is bound by AccountDetailsModule.
        scope = getTargetScope(scope);
        return new AccountDetails.Deps(
                scope.getInstance(Router.class),
                scope.getInstance(AlertShower.Inputs.class),
                scope.getInstance(ErrorDelegate.class),
                scope.getInstance(CustomersRepository.class));
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * This and the flags below are all false, so the factory ties Deps to no scope and declares no
     * singleton or releasable instance.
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
