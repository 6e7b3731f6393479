/*
 * Sets up the application process: Timber logging trees, global analytics properties, Datadog
 * logs, tracing and RUM, and two headless standalone features that stay referenced for the life of
 * the process. The companion's Toothpick scope is the shared state that every other member reads,
 * so setupScope must run before onCreate and before WorkManager asks for its configuration.
 * setupScope starts the startup timing measures and launches a background job that initializes
 * remote config and then applies the locale; onCreate closes the "App_onCreate" measure at its
 * end. Dark mode and locale are both decided asynchronously from remote feature flags after a
 * synchronous default is in place.
 */
package com.privovik.squire.android.app

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.util.Size

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.work.Configuration

import com.datadog.android.Datadog
import com.datadog.android.log.Logger
import com.datadog.android.log.Logs
import com.datadog.android.log.LogsConfiguration
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.Rum
import com.datadog.android.rum.RumConfiguration
import com.datadog.android.rum.tracking.FragmentViewTrackingStrategy
import com.datadog.android.trace.AndroidTracer
import com.datadog.android.trace.Trace
import com.datadog.android.trace.TraceConfiguration
import com.fullstory.FS
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.data.environment.EnvironmentProvider
import com.privovik.common.firebase.FirebaseServicesHolder
import com.privovik.common.logging.CrashlyticsTree
import com.privovik.common.logging.DatadogTree
import com.privovik.common.logging.FileLoggingTree
import com.privovik.common.logging.FullstoryTree
import com.privovik.common.logging.WtfNotifyQaTree
import com.privovik.common.presentation.standalone.EffektStandaloneFeature
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.remoteconfig.InitializableRemoteConfig
import com.privovik.common.utils.finishMeasure
import com.privovik.common.utils.startMeasure
import com.privovik.debugpanel.DebugPanelCreator
import com.privovik.mvu.v2.DispatchersHolder
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.pop_up_messages.PopUpMessagesHeadless
import com.privovik.squire.BuildConfig
import com.privovik.squire.R
import com.privovik.squire.data.features.launchdarkly.LaunchDarklyIdentifiableService
import com.privovik.squire.screens.home.deep_links.DeepLinksHeadless

import io.opentracing.util.GlobalTracer

import kotlin.math.roundToInt

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import timber.log.Timber

import toothpick.Scope

class SquireApp : Application(), Configuration.Provider {

    /**
     * Holds the headless features built in onCreate; keeping them in this Application field keeps
     * them reachable as long as the process lives.
     */
    val features = ArrayList<EffektStandaloneFeature<*, *>>()

    /**
     * Returns the value assigned in setupScope; reading it before that lateinit is set throws
     * UninitializedPropertyAccessException.
     */
    override val workManagerConfiguration: Configuration
        get() = workConfiguration

    override fun onCreate() {
        super.onCreate()

        // Each planted tree receives every later Timber call, so these debug-build trees also see
        // the Crashlytics, Fullstory and Datadog logging set up below.
        if (BuildConfig.SHOW_LOGS) {
            Timber.plant(WtfNotifyQaTree(this@SquireApp))
            Timber.plant(Timber.DebugTree())
            Timber.plant(FileLoggingTree(this@SquireApp))
        }

        if (BuildConfig.ENABLE_CRASH_ANALYTIC_TOOLS) {
            // Read from the companion scope, which is why setupScope has to run before onCreate.
            val crashlytics: FirebaseCrashlytics = scope
                .getInstance(FirebaseServicesHolder::class.java)
                .crashlytics

            Timber.plant(CrashlyticsTree(crashlytics))
            Timber.plant(FullstoryTree())
        }

        // Light mode is applied synchronously so early UI has a defined mode; initDarkModeSupport
        // may switch to following the system once the remote flag resolves.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        initDarkModeSupport()

        val brandId = getString(R.string.brand_id)
        val environmentProvider = scope.getInstance(EnvironmentProvider::class.java)

        analyticsService
            .setGlobalProperties(
                mapOf(
                    "platform" to "android",
                    "app_id" to "com.example.brandapp",
                    "brand_id" to brandId,
                    "env" to environmentProvider
                        .get()
                        .name,
                    "locale" to getString(R.string.app_locale),
                    "screen_px_resolution" to resources
                        .displayMetrics
                        .run {
                            // Physical pixel size, formatted as "WxH", for example "1080x2400".
                            Size(
                                widthPixels,
                                heightPixels,
                            )
                        }.run { "${width}x${height}" },
                    "screen_dp_resolution" to resources
                        .displayMetrics
                        .run {
                            // The dp size is pixels divided by density, rounded: 1080x2400 at
                            // density 2.75 gives 392.7 and 872.7, reported as "393x873".
                            val density = density
                            Size(
                                widthPixels,
                                heightPixels,
                            ).run {
                                Size(
                                    (width / density).roundToInt(),
                                    (height / density).roundToInt(),
                                )
                            }
                        }.run { "${width}x${height}" },
                ),
            )

        DebugPanelCreator()

        val serverUrl = scope
            .getInstance(EnvironmentProvider::class.java)
            .get()
            .serverUrl

        // The core SDK is initialized first because the Logs, Trace and RUM features enabled below
        // attach to it; the server URL is listed as a first-party host so requests to it are
        // treated as first-party for tracing.
        Datadog.initialize(
            this,
            com.datadog.android.core.configuration.Configuration
                .Builder(
                    clientToken = "<DATADOG_CLIENT_TOKEN>",
                    env = "env_release",
                    variant = "release",
                    service = "<DATADOG_APPLICATION_ID>",
                )
                .setCrashReportsEnabled(true)
                .setFirstPartyHosts(listOf(serverUrl))
                .build(),
            TrackingConsent.GRANTED,
        )

        Logs.enable(
            LogsConfiguration
                .Builder()
                .build(),
        )

        Trace.enable(
            TraceConfiguration
                .Builder()
                .build(),
        )

        // registerIfAbsent leaves any tracer already registered in GlobalTracer in place, so this
        // one is used only if none exists.
        GlobalTracer.registerIfAbsent(
            AndroidTracer
                .Builder()
                .build(),
        )

        // Fragments are tracked as RUM views, with the true flag tracking fragment arguments, and
        // user interactions are recorded as actions.
        Rum.enable(
            RumConfiguration
                .Builder("<DATADOG_APPLICATION_ID>")
                .useViewTrackingStrategy(
                    FragmentViewTrackingStrategy(true),
                )
                .trackUserInteractions()
                .build(),
        )

        // This tree is planted in every build, unlike the trees above, and it logs through a
        // logger created after Datadog is initialized, tagged with build type and device.
        Timber
            .plant(
                DatadogTree(
                    3,
                    Logger
                        .Builder()
                        .setNetworkInfoEnabled(true)
                        .build()
                        .apply {
                            addTag("build_type", "release")
                            addTag("device", "android")
                        },
                ),
            )

        // Each headless feature resolves its Deps from its own named child scope and starts from
        // its initial state plus the SubscribeToInputs effect, using the shared dispatchers.
        scope
            .openSubScope("DeepLinksHeadless")
            .getInstance(DeepLinksHeadless.Deps::class.java)
            .let {
                EffektStandaloneFeature(
                    withEffect(
                        DeepLinksHeadless.State,
                        DeepLinksHeadless.Effects.SubscribeToInputs,
                    ),
                    DeepLinksHeadless::update,
                    it,
                    scope.getInstance(DispatchersHolder::class.java),
                )
            }.also {
                // ensureActive throws CancellationException if the runtime's context is already
                // cancelled, so a dead feature is never added to the list.
                it.runtime.coroutineContext.ensureActive()
                features.add(it)
            }

        scope
            .openSubScope("PopUpMessagesHeadless")
            .getInstance(PopUpMessagesHeadless.Deps::class.java)
            .let {
                // Same construction as above, except that withEffects takes the starting effects
                // as a set.
                EffektStandaloneFeature(
                    withEffects(
                        PopUpMessagesHeadless.State.Idle,
                        setOf(PopUpMessagesHeadless.Effects.SubscribeToInputs),
                    ),
                    PopUpMessagesHeadless::update,
                    it,
                    scope.getInstance(DispatchersHolder::class.java),
                )
            }.also {
                it.runtime.coroutineContext.ensureActive()
                features.add(it)
            }

        // Warms up dependency injection in the background
        DiPrefetcher.prefetch(scope)

        getSystemService(ClipboardManager::class.java)

        // Closes the measure opened in setupScope, so it covers the time from scope setup to the
        // end of onCreate.
        finishMeasure("App_onCreate")
    }

    /**
     * The remote flag is read on the default dispatcher. The AppCompatDelegate call then runs back
     * on main, keeping night mode off when dark mode support is disabled and following the system
     * otherwise.
     */
    private fun initDarkModeSupport() {
        val dispatchersHolder = scope.getInstance(DispatchersHolder::class.java)

        GlobalScope
            .launch(dispatchersHolder.main) {
                val darkModeSupport = withContext(dispatchersHolder.default) {
                    FeatureConfig
                        .darkModeSupport
                        .isEnabled(scope.getInstance(ConfigProvider::class.java))
                }

                if (!darkModeSupport) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                }
            }
    }

    /**
     * Fullstory is initialized with the raw base context before super.attachBaseContext, which
     * runs earlier than onCreate.
     */
    override fun attachBaseContext(baseContext: Context) {
        FS.init(this, baseContext)
        super.attachBaseContext(baseContext)
    }

    companion object {

        /**
         * Assigned only through setupScope; the private setter keeps other code from replacing it.
         */
        lateinit var scope: Scope
            private set

        /**
         * Resolved from the scope on every access rather than cached.
         */
        val analyticsService: AnalyticsService
            get() = scope.getInstance(AnalyticsService::class.java)

        /**
         * Assigned at the end of setupScope and read by workManagerConfiguration.
         */
        lateinit var workConfiguration: Configuration

        /**
         * Must be called once before onCreate. It starts both timing measures, stores the scope,
         * starts the background remote-config job and then synchronously resolves the WorkManager
         * Configuration; the background job may still be running while onCreate executes.
         */
        fun setupScope(scope: Scope) {
            startMeasure("App_onCreate")
            startMeasure("App_usable")

            this.scope = scope

            GlobalScope
                .launch(scope.getInstance(DispatchersHolder::class.java).default) {
                    // Requesting the instance makes the scope create it before remote config
                    // initializes; the returned value is not used.
                    scope.getInstance(LaunchDarklyIdentifiableService::class.java)
                    // Locale setup runs only after initialize returns, so the flag read inside it
                    // uses whatever remote config was loaded by then.
                    scope
                        .getInstance(InitializableRemoteConfig::class.java)
                        .initialize(3_000L)

                    initializeLocaleConfiguration()
                }

            workConfiguration = scope.getInstance(Configuration::class.java)
        }

        /**
         * Called from the default dispatcher. runBlocking on the main dispatcher blocks that
         * background thread until the locale has been applied on main. Any exception, including a
         * failure to read the flag, is logged and swallowed, which leaves the current locale
         * unchanged.
         */
        private fun initializeLocaleConfiguration() {
            try {
                val configProvider = scope.getInstance(ConfigProvider::class.java)

                val multiLanguageEnabled = FeatureConfig
                    .multiLanguageUserSettings
                    .isEnabled(configProvider)

                val dispatchers = scope.getInstance(DispatchersHolder::class.java)

                // With the flag off the app locale is pinned to en-US; with it on, an empty locale
                // list makes the app follow the system locales.
                if (!multiLanguageEnabled) {
                    runBlocking(dispatchers.main) {
                        AppCompatDelegate.setApplicationLocales(
                            LocaleListCompat.forLanguageTags("en-US"),
                        )
                    }

                    Timber.i("Forced US English locale (multi-language user settings disabled)")
                } else {
                    runBlocking(dispatchers.main) {
                        AppCompatDelegate.setApplicationLocales(
                            LocaleListCompat.getEmptyLocaleList(),
                        )
                    }

                    Timber.i("Using system locale (multi-language user settings enabled)")
                }
            } catch (e: Exception) {
                Timber.e(e, "Failed to initialize locale configuration")
            }
        }
    }
}
