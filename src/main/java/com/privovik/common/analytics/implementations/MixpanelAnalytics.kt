package com.privovik.common.analytics.implementations

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Message
import android.util.Log

import com.fullstory.FS
import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.analytics.PIIService
import com.mixpanel.android.mpmetrics.b_2

import mixpanel.MixpanelInstance
import mixpanel.PeopleProperties
import mixpanel.PersistentIdentity
import mixpanel.TokenDescription

import logging.MixpanelLog

import java.util.concurrent.ExecutionException

import javax.inject.Inject

import org.json.JSONObject

/**
 * Analytics and PII sink backed by one MixpanelInstance per token and application context.
 * mixpanelApi is null when no instance could be created, and every method below then throws on the
 * `!!`.
 */
class MixpanelAnalytics @Inject constructor(
    application: Application,
    @MixpanelToken mixpanelKey: String
) : AnalyticsService, PIIService {
    val mixpanelApi: MixpanelInstance?


    init {
        // The whole lookup and creation runs under the lock on MixpanelInstance.instances. Two
        // constructions with the same token and context therefore share one instance instead of
        // each registering its own.
        mixpanelApi = synchronized(MixpanelInstance.instances) {
            val appContext: Context = application.applicationContext
            // Referral preferences are loaded only on the first construction in the process and
            // reused by every later instance.
            val sPrefsLoaded = !(MixpanelInstance.referrerPreferences == null)
            if (!sPrefsLoaded) {
                MixpanelInstance.referrerPreferences = MixpanelInstance.preferencesLoader.loadPreferences(
                    application,
                    "com.mixpanel.android.mpmetrics.ReferralInfo",
                    null
                )
            }
            // Instances are keyed by token, then by application context. A token seen for the
            // first time gets an empty map stored before the context lookup.
            var instances: MutableMap<Context, MixpanelInstance>? =
                MixpanelInstance.instances[mixpanelKey]
            if (null == instances) {
                instances =
                    HashMap()
                MixpanelInstance.instances[mixpanelKey] = instances
            }
            var instance: MixpanelInstance? = instances[appContext]
            if (null == instance) {
                val packageManager = appContext.packageManager
                val packageName = appContext.packageName
                // Without a packageManager or packageName the INTERNET permission cannot be
                // checked, so no instance is created and mixpanelApi stays null.
                if (null == packageManager || null == packageName) {
                    MixpanelLog.warn(
                        "MixpanelAPI.ConfigurationChecker",
                        "Can't check configuration when using a Context with " + "null packageManager or packageName"
                    )
                } else {
                    // A missing INTERNET permission also leaves mixpanelApi null; it is only
                    // logged, never thrown.
                    if (PackageManager.PERMISSION_GRANTED != packageManager.checkPermission(
                            "android.permission.INTERNET",
                            packageName
                        )
                    ) {
                        MixpanelLog.warn(
                            "MixpanelAPI.ConfigurationChecker",
                            "Package does not have permission " + "android.permission.INTERNET - Mixpanel will not work at all!"
                        )
                        if (MixpanelLog.isLoggable(Log.INFO)) {
                            FS.log_i(
                                "MixpanelAPI.ConfigurationChecker",
                                ("You can fix this by adding the following to your " + "AndroidManifest.xml file:\n" +
                                        "<uses-permission android:name=\"android.permission.INTERNET\" />")
                            )
                        }
                    } else {
                        val msc = MixpanelInstance(appContext, MixpanelInstance.referrerPreferences,
                            mixpanelKey)
                        MixpanelInstance.registerInstance(application, msc)
                        instances[appContext] = msc
                        instance = msc
                    }
                }
            }
            // Runs on every construction, whether the instance was found, created or not created.
            MixpanelInstance.processApplication(application)
            instance
        }
    }

    override fun track(eventName: String, params: Map<String, Any?>) {
        mixpanelApi!!.trackMap(eventName, params)
    }

    override fun trackScreen(screen: String, map: Map<String, Any?>?) {
        // map must be non-null. The added "screen_name" entry replaces any same key already in
        // map.
        val properties: Map<String, Any?> = map!! + ("screen_name" to screen)
        mixpanelApi!!.trackMap("screen_view", properties)
    }

    override fun setUserProperties(map: Map<String, String>) {
        val mixpanel = mixpanelApi!!
        // The same values go both to registered properties and to the people profile.
        mixpanel.registerProperties(map)

        val jsonObject = JSONObject(map)
        val people = mixpanel.people
        people.setProperties(jsonObject)
    }

    override fun identify(userId: String) {
        mixpanelApi!!.identify(userId, true)
    }

    override fun setUserPropertiesIfNonNull(map: Map<String, String?>) {
        val people: PeopleProperties = mixpanelApi!!.people
        val nonNullValues = LinkedHashMap<String, String>()
        for ((key, value) in map) {
            if (value != null) {
                nonNullValues[key] = value
            }
        }
        // People properties are not sent at all once the user has opted out.
        if (!people.owner.hasOptedOut()) {
            try {
                people.setProperties(JSONObject(nonNullValues))
            } catch (e: NullPointerException) {
                MixpanelLog.warn(
                    "MixpanelAPI.API",
                    "Can't have null keys in the properties of setMap!"
                )
            }
        }
    }

    override fun reset() {
        val mixpanel = mixpanelApi!!
        val peopleDistinctId: PersistentIdentity = mixpanel.persistence
        // Preferences and in-memory identity are cleared and reloaded under the persistence lock,
        // so other code holding that lock never sees them half-cleared.
        synchronized(peopleDistinctId) {
            try {
                val storedPeopleProperties = peopleDistinctId.storedPreferences.get()
                val storedPeopleEditor =
                    storedPeopleProperties.edit()
                storedPeopleEditor.clear()
                storedPeopleEditor.apply()
                peopleDistinctId.clearStoredState()
                peopleDistinctId.reloadState()
            } catch (e: ExecutionException) {
                throw RuntimeException(e.cause)
            } catch (e: InterruptedException) {
                throw RuntimeException(e.cause)
            }
        }
        val messages : b_2 = mixpanel.getMessages()
        val token = mixpanel.token
        val description = TokenDescription(token)
        // Message type 7 carries the token description to the messages worker
        val message = Message.obtain()
        message.what = 7
        message.obj = description
        messages.a.b(message)
        // Re-identifies with the distinct id produced by reloadState, then flushes whatever is
        // queued.
        mixpanel.identify(peopleDistinctId.getDistinctId(), false)
        mixpanel.flush()
    }
}
