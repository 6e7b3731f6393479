/*
 * Fills the application's scope. Bindings to instances are made while the module is built.
 * Bindings to provider instances run their lambda on first get, and with providesSingleton they
 * keep that result. Each headless feature's Inputs and Outputs are made once, inside its Deps, and
 * are also bound under their own types. So screens that inject Inputs and the headless that
 * injects Deps share the same flow objects.
 */
package com.privovik.squire.android.app

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.google.android.play.core.review.ReviewManagerFactory
import com.privovik.alerts.AlertShower
import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.analytics.CompositeAnalyticsService
import com.privovik.common.analytics.implementations.MixpanelAnalytics
import com.privovik.common.analytics.implementations.RudderStackAnalytics
import com.privovik.common.data.environment.EnvironmentProvider
import com.privovik.common.firebase.FirebaseServicesHolder
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.remoteconfig.InitializableRemoteConfig
import com.privovik.common.remoteconfig.launchdarkly.LaunchDarklyInitializableRemoteConfig
import com.privovik.mvu.v2.DispatchersHolder
import com.privovik.mvu.v2.DispatchersHolderImpl
import com.privovik.pop_up_messages.PopUpMessagesHeadless
import com.privovik.splash.Splash
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.features.launchdarkly.LaunchDarklyIdentifiableService
import com.privovik.squire.screens.home.deep_links.DeepLinksHeadless
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.MapViewInitializer
import com.privovik.common.external.MapsNavigator
import com.privovik.features.permissions.AndroidPermissionsManager
import com.privovik.features.permissions.PermissionsManager
import com.privovik.squire.data.location.GeoLocationProvider
import com.privovik.squire.data.location.GeoLocationProviderImpl
import com.privovik.squire.screens.review.InAppReviewHeadless
import com.privovik.squire.screens.review.data.InAppReviewHelper
import com.privovik.squire.screens.review.data.InAppReviewStore
import com.privovik.squire.screens.splash.SplashInputs
import com.privovik.squire.screens.splash.SplashOutputs
import com.privovik.common.activity.CurrentActivityWatcher
import com.privovik.common.external.EmailCreator
import com.privovik.common.toothpick.InjectableBoolean
import com.privovik.features.referrer.GooglePlayReferrerService
import com.privovik.squire.screens.home.locations.HomeLocations
import com.privovik.squire.screens.home.main_flow.HomeMainFlow
import com.privovik.squire.screens.home.main_flow.IsPersonalApp
import com.privovik.squire.screens.surveys.headless.NpsSurveyHelper
import toothpick.config.Module

/**
 * What the application's scope holds: the app-wide services and the inputs and outputs that the
 * headless features and the splash share with the screens.
 */
class AppModule(application: Application) : Module() {
    init {
        val dispatchersHolder = DispatchersHolderImpl.defaultHolder
        // One remote config object is bound under three types below, so all three read the same
        // instance.
        val remoteConfig = LaunchDarklyInitializableRemoteConfig(application, "<LAUNCHDARKLY_MOBILE_KEY>")
        // The same AuthManager is bound and also handed to LaunchDarklyIdentifiableService.
        val authManager = AuthManager()

        bind(Application::class.java).toInstance(application)
        // The application is bound both as Application and as Context.
        bind(Context::class.java).toInstance(application)
        bind(DispatchersHolder::class.java).toInstance(dispatchersHolder)
        // The analytics service and DataModule make their own EnvironmentProvider from the
        // application instead of getting this one.
        bind(EnvironmentProvider::class.java).toInstance(EnvironmentProvider(application))
        bind(LaunchDarklyInitializableRemoteConfig::class.java).toInstance(remoteConfig)
        bind(InitializableRemoteConfig::class.java).toInstance(remoteConfig)
        bind(ConfigProvider::class.java).toInstance(remoteConfig)
        bind(AuthManager::class.java).toInstance(authManager)
        // providesSingleton makes the lambda run once, at the first get.
        bind(LaunchDarklyIdentifiableService::class.java)
            .toProviderInstance { LaunchDarklyIdentifiableService(remoteConfig, authManager, dispatchersHolder) }
            .providesSingleton()
        // Events go to Mixpanel and RudderStack; like every client, they are pointed at this machine
        // (Mixpanel by its endpoints in the manifest). Made on first use: the SDKs need the
        // application's context, which it gets after this module.
        val analyticsService by lazy {
            // This lazy is read by both the AnalyticsService provider and InAppReviewHelper's
            // provider, so the two share one CompositeAnalyticsService.
            CompositeAnalyticsService(
                listOf(
                    MixpanelAnalytics(application, "<MIXPANEL_TOKEN>"),
                    RudderStackAnalytics(application, "<RUDDERSTACK_WRITE_KEY>", EnvironmentProvider(application).get().serverUrl),
                )
            )
        }
        // providesSingleton adds nothing to the lazy here, which already yields one object.
        bind(AnalyticsService::class.java).toProviderInstance { analyticsService }.providesSingleton()
        bind(FirebaseServicesHolder::class.java).toInstance(FirebaseServicesHolder())
        bind(AlertShower.Inputs::class.java).toInstance(AlertShower.Inputs())
        // A WorkManager Configuration with default settings, built at the first get.
        bind(Configuration::class.java).toProviderInstance { Configuration.Builder().build() }.providesSingleton()

        // Binding a fresh Inputs() or Outputs() directly instead would give screens flows that the
        // headless never collects.
        val deepLinksDeps = DeepLinksHeadless.Deps(DeepLinksHeadless.Inputs(), DeepLinksHeadless.Outputs())
        bind(DeepLinksHeadless.Inputs::class.java).toInstance(deepLinksDeps.inputs)
        bind(DeepLinksHeadless.Outputs::class.java).toInstance(deepLinksDeps.outputs)
        bind(DeepLinksHeadless.Deps::class.java).toInstance(deepLinksDeps)

        // A Show that a screen emits into these Inputs reaches PopUpMessagesHeadless through
        // popUpMessagesDeps.inputs, and the messages to show come back on these Outputs.
        val popUpMessagesDeps = PopUpMessagesHeadless.Deps(PopUpMessagesHeadless.Inputs(), PopUpMessagesHeadless.Outputs())
        bind(PopUpMessagesHeadless.Inputs::class.java).toInstance(popUpMessagesDeps.inputs)
        bind(PopUpMessagesHeadless.Outputs::class.java).toInstance(popUpMessagesDeps.outputs)
        bind(PopUpMessagesHeadless.Deps::class.java).toInstance(popUpMessagesDeps)

        // Kept in a variable because the same Inputs go both to the binding and to
        // InAppReviewHelper.
        val inAppReviewInputs = InAppReviewHeadless.Inputs()
        bind(InAppReviewHeadless.Inputs::class.java).toInstance(inAppReviewInputs)
        // The provider puts off the shared preferences and package manager reads until the first
        // get, when the application has its context.
        bind(InAppReviewHelper::class.java).toProviderInstance {
            InAppReviewHelper(
                ReviewManagerFactory.create(application),
                analyticsService,
                inAppReviewInputs,
                InAppReviewStore(application.getSharedPreferences("in_app_review", Context.MODE_PRIVATE)),
                application.packageManager.getPackageInfo(application.packageName, 0).firstInstallTime,
            )
        }.providesSingleton()

        // SplashFragment's view model takes this Splash.Deps from the scope, while other code can
        // inject SplashInputs and SplashOutputs by type, so both ends share these flows.
        val splashDeps = Splash.Deps(SplashInputs(), SplashOutputs())
        bind(SplashInputs::class.java).toInstance(splashDeps.inputs)
        bind(SplashOutputs::class.java).toInstance(splashDeps.outputs)
        bind(Splash.Deps::class.java).toInstance(splashDeps)

        // Home: its flow's and locations' inputs, and what the flow needs beside the repositories
        val currentActivityWatcher = CurrentActivityWatcher(application)
        // Bound as instances now, so every injection gets these same objects.
        bind(HomeMainFlow.Inputs::class.java).toInstance(HomeMainFlow.Inputs())
        bind(HomeLocations.Inputs::class.java).toInstance(HomeLocations.Inputs())
        bind(HomeLocations.FilterRepository::class.java).toInstance(HomeLocations.FilterRepository())
        // Bound under the IsPersonalApp name, so it is found only when asked for with that
        // qualifier; the value is false here.
        bind(InjectableBoolean::class.java).withName(IsPersonalApp::class.java).toInstance(InjectableBoolean(false))
        // The same watcher is bound and also given to EmailCreator.
        bind(CurrentActivityWatcher::class.java).toInstance(currentActivityWatcher)
        bind(EmailCreator::class.java).toInstance(EmailCreator(currentActivityWatcher))
        bind(GooglePlayReferrerService::class.java).toInstance(GooglePlayReferrerService())
        bind(NpsSurveyHelper::class.java).toInstance(NpsSurveyHelper())
        bind(MapViewInitializer::class.java).toInstance(MapViewInitializer(application))
        // One permissions manager is bound and also given to GeoLocationProviderImpl, so both use
        // the same instance.
        val permissionsManager = AndroidPermissionsManager(application)
        bind(PermissionsManager::class.java).toInstance(permissionsManager)
        bind(GeoLocationProvider::class.java).toInstance(GeoLocationProviderImpl(application, permissionsManager))
        bind(MapsNavigator::class.java).toInstance(MapsNavigator(application))
    }
}
