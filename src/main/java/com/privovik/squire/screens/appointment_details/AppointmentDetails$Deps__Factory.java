// Toothpick's factory for AppointmentDetails.Deps' @Inject constructor, as its annotation processor would make it.
package com.privovik.squire.screens.appointment_details;

import com.github.terrakok.cicerone.Router;
import com.privovik.alerts.AlertShower;
import com.privovik.common.data.environment.EnvironmentProvider;
import com.privovik.common.external.CalendarEventCreator;
import com.privovik.common.external.MapsNavigator;
import com.privovik.common.remoteconfig.ConfigProvider;
import com.privovik.squire.data.auth.AuthManager;
import com.privovik.squire.data.features.appointments.AppointmentsRepository;
import com.privovik.squire.data.network.error.ErrorDelegate;
import com.privovik.squire.screens.appointment_details.data.AppointmentDetailsArgs;
import com.privovik.squire.screens.appt_reviews.headless.helper.ApptReviewsCache;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Builds AppointmentDetails.Deps by asking the given scope for each constructor argument; nothing
 * here caches the result, so each request runs the full set of lookups again.
 */
public final class AppointmentDetails$Deps__Factory implements Factory<AppointmentDetails.Deps> {
    @Override
    public AppointmentDetails.Deps createInstance(Scope scope) {
        // getTargetScope hands back the same scope, so every lookup below resolves in the
        // requesting scope or the scopes above it.
        scope = getTargetScope(scope);
        // Thirteen lookups, one per Deps parameter in the order passed. The args, ErrorDelegate
        // and CalendarEventCreator are bound by AppointmentDetailsModule.
        return new AppointmentDetails.Deps(
                scope.getInstance(AppointmentDetailsArgs.class),
                scope.getInstance(Router.class),
                scope.getInstance(AppointmentsRepository.class),
                scope.getInstance(ErrorDelegate.class),
                scope.getInstance(AlertShower.Inputs.class),
                scope.getInstance(AppointmentDetails.ParentListener.class),
                scope.getInstance(MapsNavigator.class),
                scope.getInstance(CalendarEventCreator.class),
                scope.getInstance(AuthManager.class),
                scope.getInstance(AppointmentDetails.Inputs.class),
                scope.getInstance(ConfigProvider.class),
                scope.getInstance(ApptReviewsCache.class),
                scope.getInstance(EnvironmentProvider.class));
    }

    /**
     * No other scope is chosen. The instance belongs to whichever scope made the request.
     */
    @Override
    public Scope getTargetScope(Scope scope) {
        return scope;
    }

    /**
     * False because Deps carries no scope annotation, so Toothpick ties it to no named scope.
     */
    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }

    /**
     * False because it is not a singleton: Toothpick keeps no created Deps, and a later lookup
     * builds a fresh one.
     */
    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }

    /**
     * False because no releasable marking applies, so there is no cached instance to drop when a
     * scope releases.
     */
    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    /**
     * False because the provides flags describe a binding's provider, and this class declares
     * neither kind.
     */
    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }
}
