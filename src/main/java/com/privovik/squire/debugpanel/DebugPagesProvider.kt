/*
 * Builds the debug panel's first page. getPages calls one private Page extension per section, and
 * each one adds headers, read-only properties, buttons, switches or spinners in the order they
 * appear on screen. Properties read from the injected repositories, stores and caches, while
 * buttons and switches write to those same objects or to SharedPreferences. Changes that need a
 * fresh start go through restartApp, which shows a message and restarts two seconds later.
 * Suspending work such as logout and clearing the search cache is launched in the injected
 * coroutineScope, and helpers in sibling files reach the public constructor properties through
 * extension functions.
 */
package com.privovik.squire.debugpanel

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics

import androidx.media3.common.l_2
import androidx.media3.exoplayer.r_2

import at.favre.lib.hood.util.PackageInfoAssembler

import actions.PageActions

import com.privovik.common.data.environment.EnvironmentProvider
import com.privovik.common.logging.FileLoggingTree
import com.privovik.common.remoteconfig.OverridableConfigProvider
import com.privovik.debugpanel.DebugPanelActivity
import com.privovik.debugpanel.DebugPanelPagesProvider
import com.privovik.debugpanel.DebugPanelPagesProvider.FeatureToggleData
import com.privovik.debugpanel.DebugPanelPagesProvider.OverridableLongSpinner
import com.privovik.debugpanel.addBackendEnvironmentSection
import com.privovik.mvu.v2.DispatchersHolder
import com.privovik.splash.forceupdate.ForceUpdateStorage
import com.privovik.squire.android.app.FeatureConfig
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.search.storage.RecentSearchesCache
import com.privovik.squire.screens.appt_reviews.headless.helper.ApptReviewsCache
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeatureStorage
import com.privovik.squire.screens.review.data.InAppReviewStore
import com.privovik.squire.utils.AppRestarter
import com.privovik.surveys.manager.cache.SurveysCache

import defaults.ActivityHandler
import defaults.DefaultHandler
import defaults.DeveloperSettingValue

import definitions.ButtonDefinition
import definitions.SwitchDefinition

import entries.ActionEntry
import entries.HeaderEntry
import entries.PropertyEntry
import entries.SpinnerEntry
import entries.SwitchEntry

import java.util.ArrayList

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import pages.Page
import pages.Pages

import sections.Section

import timber.log.Timber

import values.ChangeableValue

/**
 * Dependencies declared as val are public properties, so the extensions clearRecentSearches,
 * refreshAuth and restartAfterDelay can reach them. overridableConfigProvider is only passed to
 * the superclass, so later uses of that name inside methods resolve to the inherited member.
 */
class DebugPagesProvider @Inject constructor(
    val coroutineScope: CoroutineScope,
    overridableConfigProvider: OverridableConfigProvider,
    val appRestarter: AppRestarter,
    val environmentProvider: EnvironmentProvider,
    val inAppReviewStore: InAppReviewStore,
    val recentSearchCache: RecentSearchesCache,
    val currentCustomerV3Repository: CurrentCustomerV3Repository,
    val forceUpdateStorage: ForceUpdateStorage,
    val sharedPreferences: SharedPreferences,
    val authManager: AuthManager,
    val surveysCache: SurveysCache,
    val apptReviewsCache: ApptReviewsCache,
    val newFeatureStorage: NewFeatureStorage,
    val dispatchersHolder: DispatchersHolder
) : DebugPanelPagesProvider(overridableConfigProvider) {

    /**
     * Fills the first page of the incoming Pages in place and returns that same object. The order
     * of calls here is the on-screen order, so moving a call moves its section.
     */
    override fun getPages(pages: Pages, activity: DebugPanelActivity): Pages {
        pages.firstPage.apply {
            devSettings(activity)
            // Package info is split in two: version and signature near the top, and install info
            // and permissions, built with a true flag, near the bottom.
            addSection(
                PackageInfoAssembler(PackageInfoAssembler.Type.APK_VERSION_INFO, PackageInfoAssembler.Type.SIGNATURE)
                    .a(activity, false)
            )
            analyticsSection()
            featureFlagsSection(activity)
            addRemoteConfig(activity)
            inAppReviewsSection()
            surveysSection()
            apptReviewsSection()
            newFeatureModalSection()

            backendEnvironmentSection(activity)
            deviceDebugDetails(activity)
            miscActions(activity)
            addSection(
                PackageInfoAssembler(PackageInfoAssembler.Type.APK_INSTALL_INFO, PackageInfoAssembler.Type.PERMISSIONS)
                    .a(activity, true)
            )
            sharingActions(activity)
        }
        return pages
    }

    private fun Page.analyticsSection() {
        add(HeaderEntry("Analytics"))
        // If no customer is loaded, or the customer has no user, these ids fall back to "...".
        add(PropertyEntry("Customer id") { currentCustomerV3Repository.getCustomerOrNull()?.id?.toString() ?: "..." })
        add(PropertyEntry("User id") { currentCustomerV3Repository.getCustomerOrNull()?.user?.id?.toString() ?: "..." })
        add(PropertyEntry("Fullstory id", l_2(7)))
    }

    private fun Page.featureFlagsSection(activity: DebugPanelActivity) {
        // Each toggle pairs a FeatureConfig key with a label. Only DarkMode and Booking
        // Localization carry a change callback. DarkMode restarts silently through
        // restartAfterDelay, while Booking Localization goes through restartApp, which shows the
        // message first.
        val toggles = listOf(
            FeatureToggleData.Bool(FeatureConfig.GOOGLE_SIGN_IN.key, "GoogleSignIn"),
            FeatureToggleData.Bool(FeatureConfig.GOOGLE_PAY.key, "GooglePay"),
            FeatureToggleData.Bool(FeatureConfig.MAP_SEARCH.key, "Map Search"),
            FeatureToggleData.Bool(FeatureConfig.BOOK_NO_PAY.key, "BookNoPay"),
            FeatureToggleData.Bool(FeatureConfig.FULLSTORY.key, "Fullstory"),
            FeatureToggleData.Bool(FeatureConfig.SHOW_UNAVAILABLE_TIMESLOTS.key, "Show unavailable timeslots"),
            FeatureToggleData.Bool(FeatureConfig.WAITING_LISTS.key, "WaitingLists"),
            FeatureToggleData.Bool(
                FeatureConfig.DELETE_ACCOUNT.key,
                "Ability to Delete/Disable account"
            ),
            FeatureToggleData.Bool(FeatureConfig.RESTORE_ACCOUNT.key, "Ability to restore disabled account"),
            FeatureToggleData.Bool(FeatureConfig.FORCE_UPDATE_ON_SPLASH.key, "ForceUpdate on Splash"),
            FeatureToggleData.Bool(
                FeatureConfig.DARK_MODE.key,
                "DarkMode Support"
            ) { coroutineScope.launch { restartAfterDelay() } },
            FeatureToggleData.Bool(FeatureConfig.PAY_FAC.key, "PayFac Support"),
            FeatureToggleData.Bool(FeatureConfig.CUSTOMER_SURVEYS.key, "Customer surveys"),
            FeatureToggleData.Bool(FeatureConfig.GA_NEW_FEATURE_MODAL.key, "GA new feature modal"),
            FeatureToggleData.Bool(FeatureConfig.FLEXIBLE_TIPPING.key, "Flexible tipping (ie. LateTipping)"),
            FeatureToggleData.Bool(FeatureConfig.APPT_REVIEWS.key, "Client appts reviews"),
            FeatureToggleData.Bool(FeatureConfig.APPT_TEXT_REVIEWS.key, "Client appts text reviews (v2)"),
            FeatureToggleData.Bool(
                FeatureConfig.BOOKING_LOCALIZATION.key,
                "Client Booking Localization (Spanish)"
            ) { restartApp(activity) },
        )

        addFeatureToggles(activity, toggles)
    }

    private fun Page.addRemoteConfig(activity: DebugPanelActivity) {
        add(HeaderEntry("Remote config"))
        // Shared by the three spinners below, so any change to an override threshold ends in the
        // same message-and-restart path.
        val onRemoteConfigChanged = { restartApp(activity) }
        add(
            SwitchEntry(
                SwitchDefinition(
                    "Should override default values",
                    object : ChangeableValue<Boolean> {
                        // Turning overrides off also drops every stored override.
                        override fun setValue(value: Boolean) {
                            // A SharedPreferences editor applies clear() before any puts in the
                            // same commit. So switching off wipes every stored override and leaves
                            // only isEnabled=false, whatever the call order here.
                            val editor = overridableConfigProvider.sharedPreferences.edit()
                            if (!value) editor.clear()
                            editor.putBoolean("isEnabled", value)
                            editor.apply()
                            // Called after apply(), which updates the in-memory preferences at
                            // once, so the new isEnabled value is already visible.
                            DebugPanelPagesProvider.onOverridesChanged(activity)
                        }

                        // The switch state comes from the provider rather than from the raw
                        // preference, so it matches what the config code uses.
                        override fun getValue(): Boolean = overridableConfigProvider.isOverrideEnabled()
                    }
                )
            )
        )
        // Overrides the stored count for this key. Any selection triggers onRemoteConfigChanged
        // and so restarts the app; the two spinners below follow the same pattern with their own
        // keys.
        add(
            SpinnerEntry(
                OverridableLongSpinner(
                    overridableConfigProvider,
                    FeatureConfig.INTERSTITIAL_BOOKINGS_COUNT.key,
                    "Previous bookings count for interstitial",
                    { onRemoteConfigChanged() }
                )
            )
        )
        add(
            SpinnerEntry(
                OverridableLongSpinner(
                    overridableConfigProvider,
                    FeatureConfig.DIRECT_FLOW_BOOKINGS_COUNT.key,
                    "Previous bookings count since interstitial for direct flow",
                    { onRemoteConfigChanged() }
                )
            )
        )
        add(
            SpinnerEntry(
                OverridableLongSpinner(
                    overridableConfigProvider,
                    FeatureConfig.NPS_SURVEY_APPTS_COUNT.key,
                    "Appts count before we request NPS survey",
                    { onRemoteConfigChanged() }
                )
            )
        )
    }

    private fun Page.inAppReviewsSection() {
        add(HeaderEntry("In-App Reviews"))
        // Both flags are shown through toString(), so they appear as "true" or "false".
        add(PropertyEntry("Interstitial seen after") { inAppReviewStore.interstitialWasSeenAtAppInstall.toString() })
        add(PropertyEntry("Has clicked on LoveIt") { inAppReviewStore.hasYesClickedOnce.toString() })
        // Pressing reset does not restart the app.
        add(ActionEntry(ButtonDefinition("Reset InApp Review state") { inAppReviewStore.reset() }))
    }

    private fun Page.surveysSection() {
        add(HeaderEntry("Surveys"))
        add(PropertyEntry("Cached surveys to be sent") { surveysCache.surveys.toString() })
        add(PropertyEntry("Sent surveys") { surveysCache.getSentSurveys().toString() })
        add(
            PropertyEntry("Survey request delayed till") {
                // With no delay set the value is null, and orEmpty turns that into an empty
                // string. A set time shows as day/month/year with 12-hour time and an AM/PM
                // marker.
                surveysCache.delayedUntil
                    ?.toString("dd/MM/yyyy hh:mm a")
                    .orEmpty()
            }
        )
        // Reset buttons come after the properties they affect, so the result can be checked on the
        // same page.
        PageActions.addAction(this, ButtonDefinition("Surveys: Reset cache") { surveysCache.clear() })
    }

    private fun Page.apptReviewsSection() {
        add(HeaderEntry("Appt Reviews"))
        // Lists the appointments stored as reviewed or skipped, using the collection's toString().
        add(PropertyEntry("Reviewed or skipped appointments") { apptReviewsCache.storedReviewAppointments.toString() })
        PageActions.addAction(this, ButtonDefinition("Appt Reviews: Reset cache") { apptReviewsCache.clear() })
    }

    private fun Page.newFeatureModalSection() {
        add(HeaderEntry("New Feature Modal"))
        // Pair this property with the reset button below to confirm the seen flag was cleared.
        add(PropertyEntry("GA modal seen") { newFeatureStorage.isGaNewFeatureSeen().toString() })
        add(ActionEntry(ButtonDefinition("Reset New Feature Modal seen state") { newFeatureStorage.clear() }))
    }

    private fun Page.backendEnvironmentSection(activity: DebugPanelActivity) {
        // The shared helper receives restartApp as its change callback.
        addBackendEnvironmentSection(environmentProvider) { restartApp(activity) }
    }

    private fun Page.devSettings(activity: DebugPanelActivity) {
        // Built as a standalone Section and attached with addSection, unlike the
        // header-plus-entries pattern used elsewhere. The three rows differ only in label and in
        // the index passed to DeveloperSettingValue, and all share the same Developer Settings
        // button.
        Section("Android Debug Settings").apply {
            add(
                PropertyEntry(
                    "developer-mode",
                    DeveloperSettingValue(activity, 0),
                    ButtonDefinition("Developer Settings", DefaultHandler(1)).action,
                    false
                )
            )
            add(
                PropertyEntry(
                    "usb-debugging",
                    DeveloperSettingValue(activity, 1),
                    ButtonDefinition("Developer Settings", DefaultHandler(1)).action,
                    false
                )
            )
            add(
                PropertyEntry(
                    "don't keep activities",
                    DeveloperSettingValue(activity, 2),
                    ButtonDefinition("Developer Settings", DefaultHandler(1)).action,
                    false
                )
            )
        }.let { addSection(it) }
    }

    private fun Page.deviceDebugDetails(activity: DebugPanelActivity) {
        Section("Device").apply {
            // Manufacturer and model are joined by a space. The version row shows the release name
            // followed by the SDK level, for example "14 34".
            add(PropertyEntry("model", "${Build.MANUFACTURER} ${Build.MODEL}"))
            add(PropertyEntry("Android version", "${Build.VERSION.RELEASE} ${Build.VERSION.SDK_INT}"))
        }.let { addSection(it) }

        addAll(
            ArrayList<PropertyEntry>().apply {
                // A fresh DisplayMetrics is filled from the activity's default display. These
                // values are read once, when the page is built.
                val dm = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(dm)
                // For example, density 2.75 and densityDpi 440 give "x2.75/440dpi".
                add(PropertyEntry("dpi", "x${dm.density}/${dm.densityDpi}dpi"))
                // Height comes first, so a portrait screen 1080 wide and 2400 tall shows
                // "2400x1080".
                add(PropertyEntry("resolution", "${dm.heightPixels}x${dm.widthPixels}"))
                add(PropertyEntry("locale/timezone", ActivityHandler(activity)))
                add(PropertyEntry("uptime", DefaultHandler(3)))
                // ANDROID_ID is read once at build time and shown as a fixed string.
                add(
                    PropertyEntry(
                        "android-id",
                        Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID)
                    )
                )
            }
        )
    }

    private fun Page.sharingActions(activity: DebugPanelActivity) {
        // Takes the first FileLoggingTree planted in Timber and reads its whole file as text. If
        // there is no such tree, or its file does not exist, logs is null and the chooser still
        // opens.
        val shareLogs = {
            val logs = Timber.forest().filterIsInstance<FileLoggingTree>().firstOrNull()?.file?.takeIf { it.exists() }?.readText()
            activity.startActivity(
                Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, logs), "Share logs")
            )
        }
        add(HeaderEntry("Sharing"))
        // Wrapping shareLogs in the click lambda defers reading the log file until the button is
        // pressed.
        add(ActionEntry(ButtonDefinition("Share logs") { shareLogs() }))
    }

    private fun Page.miscActions(activity: DebugPanelActivity) {
        add(HeaderEntry("Misc Action"))
        PageActions.addAction(this, ButtonDefinition("Crash Activity", DefaultHandler(0)))
        // One ActionEntry holds two buttons here, Kill Process and Clear App Data.
        add(
            ActionEntry(
                ButtonDefinition("Kill Process", ActivityHandler(activity)),
                ButtonDefinition("Clear App Data", DefaultHandler(2))
            )
        )

        PageActions.addAction(this, ButtonDefinition("Kill Process", ActivityHandler(activity)))

        PageActions.addAction(this, ButtonDefinition("See Theme DLS test screen", r_2(activity, 9)))

        // clearRecentSearches is a suspend extension, so it is launched in coroutineScope rather
        // than called directly from the click lambda.
        PageActions.addAction(
            this,
            ButtonDefinition("Clear search cache") { coroutineScope.launch { clearRecentSearches() } }
        )

        PageActions.addAction(
            this,
            ButtonDefinition("Clear images cache") {
                // Runs on the IO dispatcher because Glide's clearDiskCache must not be called on
                // the main thread.
                coroutineScope.launch(dispatchersHolder.io()) { clearGlideCache(activity) }
            }
        )

        // This and the next four ForceUpdate buttons each call one ForceUpdateStorage method
        // directly on click and do not restart the app.
        PageActions.addAction(
            this,
            ButtonDefinition("ForceUpdate: make Force updated") { forceUpdateStorage.makeForceUpdated() }
        )

        PageActions.addAction(
            this,
            ButtonDefinition("ForceUpdate: make Optional updated") { forceUpdateStorage.makeOptionalUpdated() }
        )

        PageActions.addAction(
            this,
            ButtonDefinition("ForceUpdate: reset Optional last showing") {
                forceUpdateStorage.resetOptionalLastShownTimestamp()
            }
        )

        PageActions.addAction(
            this,
            ButtonDefinition("ForceUpdate: require update check api call") {
                forceUpdateStorage.updateRequireAppUpdateCheckCallTimestamp()
            }
        )

        PageActions.addAction(
            this,
            ButtonDefinition("ForceUpdate: Clear update cache") { forceUpdateStorage.clear() }
        )

        // Log out launches refreshAuth, which suspends on authManager.logOut inside
        // coroutineScope.
        PageActions.addAction(
            this,
            ButtonDefinition("Log out") { coroutineScope.launch { refreshAuth() } }
        )

        add(
            SwitchEntry(
                SwitchDefinition(
                    "Add 3s delay to API calls",
                    object : ChangeableValue<Boolean> {
                        override fun setValue(value: Boolean) {
                            // apply() updates memory at once and writes to disk in the background.
                            // Every change to this switch, on or off, is followed by restartApp.
                            sharedPreferences.edit().putBoolean("debugApiDelay", value).apply()
                            restartApp(activity)
                        }

                        // A missing key reads as false, so the API delay is off until the switch
                        // is turned on.
                        override fun getValue(): Boolean = sharedPreferences.getBoolean("debugApiDelay", false)
                    }
                )
            )
        )
    }

    // Shows the restart message, then restarts the app after 2 seconds.
    fun restartApp(activity: Activity) {
        // The message text comes from a string resource id. It is shown on the caller's thread
        // before the delayed restart is launched.
        showMessage(activity.getString(2131951711), activity)
        // The two-second delay runs in a coroutine on the IO dispatcher, so the click returns at
        // once and the message stays visible until restartNow is called.
        coroutineScope.launch(dispatchersHolder.io()) {
            delay(2000)
            appRestarter.restartNow()
        }
    }
}
