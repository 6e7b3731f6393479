package com.privovik.common.analytics.implementations

import identity.IdentityState

import android.app.Application
import android.text.TextUtils
import android.util.Base64
import android.webkit.URLUtil

import com.bumptech.glide.load.engine.b_2
import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.analytics.PIIService
import com.rudderstack.android.sdk.core.A_2
import com.rudderstack.android.sdk.core.C_2
import com.rudderstack.android.sdk.core.E_2
import com.rudderstack.android.sdk.core.F_2
import com.rudderstack.android.sdk.core.G_2
import com.rudderstack.android.sdk.core.J_2
import com.rudderstack.android.sdk.core.K_2
import com.rudderstack.android.sdk.core.O_2
import com.rudderstack.android.sdk.core.P_2
import com.rudderstack.android.sdk.core.Q_2
import com.rudderstack.android.sdk.core.RudderDataResidencyServer
import com.rudderstack.android.sdk.core.RudderNetworkManager
import com.rudderstack.android.sdk.core.c_2
import com.rudderstack.android.sdk.core.l_2
import com.rudderstack.android.sdk.core.m_2
import com.rudderstack.android.sdk.core.p_2
import com.rudderstack.android.sdk.core.r_2
import com.rudderstack.android.sdk.core.u_2
import com.rudderstack.android.sdk.core.v_2
import com.rudderstack.android.sdk.core.w_2
import com.rudderstack.android.sdk.core.x_2

import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Builds the RudderStack config inline from builder defaults. It creates the process-wide r_2
 * singleton only while r_2.b is null, so later constructions reuse the first client and ignore
 * their own write key and URL.
 */
class RudderStackAnalytics @Inject constructor(
    application: Application,
    @RudderStackWriteKey rudderStackWriteKey: String,
    @RudderStackPlaneUrl rudderStackPlaneUrl: String
) : AnalyticsService, PIIService {

    val rudderClient : r_2

    init {
        // An empty or malformed plane URL is only logged; builder.c keeps its default and no
        // endpoint may be set.
        val builder : u_2 = u_2().apply {
        if (TextUtils.isEmpty(rudderStackPlaneUrl)) {
            E_2.b("endPointUri can not be null or empty.")
        } else if (!URLUtil.isValidUrl(rudderStackPlaneUrl)) {
            E_2.b("Malformed endPointUri.")
        } else {
            c = rudderStackPlaneUrl
        }
    }

        val endPointUri: String? = builder.c
        val factories: List<C_2?>? = builder.a
        val customFactories: MutableList<C_2?>? = builder.b
        val flushQueueSize: Int = builder.g
        val dbCountThreshold: Int = builder.h
        val sleepTimeOut: Int = builder.i
        val repeatInterval: Long = builder.j
        val repeatTimeUnit: TimeUnit? = builder.k
        val trackLifecycleEvents: Boolean = builder.l
        val recordScreenViews: Boolean = builder.m
        val collectDeviceId: Boolean = builder.p
        val gzipEnabled: Boolean = builder.q
        val controlPlaneExecFrequency: Long = builder.o
        val configPlaneUrl: String? = builder.n
        val dataResidencyServer: RudderDataResidencyServer? = builder.f
        val isDebugMode: Boolean = builder.d
        val retryIntervalInMinutes: Long = builder.e

        val config = w_2()
        config.o = true
        config.p = v_2(false,null)
        E_2.a =0
        // A valid endpoint always ends with "/" and gets one appended when missing.
        if (!TextUtils.isEmpty(endPointUri) && URLUtil.isValidUrl(endPointUri)) {
            if (endPointUri!= null && endPointUri.endsWith("/")) {
                config.a = endPointUri
            } else {
                config.a = "$endPointUri/"
            }
        }

        // Out-of-range values fall back to defaults: flush queue outside 1..100 becomes 30, a
        // negative DB threshold becomes 10000, and a sleep timeout below 1 becomes 10.
        if (flushQueueSize in 1..100) {
            config.b = flushQueueSize
        } else {
            E_2.b("flushQueueSize is out of range. Min: 1, Max: 100. Set to default")
            config.b = 30
        }
        config.e = 0
        if (dbCountThreshold < 0) {
            E_2.b("invalid dbCountThreshold. Set to default")
            config.c = 10000
        } else {
            config.c = dbCountThreshold
        }
        if (sleepTimeOut < 1) {
            E_2.b("invalid sleepTimeOut. Set to default")
            config.d = 10
        } else {
            config.d = sleepTimeOut
        }
        if (repeatTimeUnit == TimeUnit.MINUTES && repeatInterval < 15L) {
            E_2.b("RudderConfig: the repeat Interval for Flushing Periodically should be atleast 15 minutes, falling back to default of 1 hour")
            c_2.a
        }
        config.f = trackLifecycleEvents
        config.h = recordScreenViews
        if (factories != null && factories.isNotEmpty()) {
            config.l = factories
        }
        if (customFactories != null && customFactories.isNotEmpty()) {
            config.m = customFactories
        }
        // Empty or malformed control plane URLs fall back to the default. Valid ones get the same
        // trailing-slash normalisation.
        if (TextUtils.isEmpty(configPlaneUrl)) {
            E_2.b("configPlaneUrl can not be null or empty. Set to default.")
            config.k = "https://api.rudderlabs.com"
        } else if (!URLUtil.isValidUrl(configPlaneUrl)) {
            E_2.b("Malformed configPlaneUrl. Set to default")
            config.k = "https://api.rudderlabs.com"
        } else {
            config.k = if (configPlaneUrl!!.endsWith("/")) configPlaneUrl else "$configPlaneUrl/"
        }
        if (controlPlaneExecFrequency >= 0L) {
            config.j = controlPlaneExecFrequency
        } else {
            // A negative frequency is replaced by 300000; zero is kept.
            config.j = 300000L
        }
        config.g = collectDeviceId
        config.i = gzipEnabled
        config.n = dataResidencyServer
        // Replaces the true set on config.o at the start with the builder's debug flag.
        config.o = isDebugMode
        // Retry interval must lie in 1..sleep timeout, otherwise it becomes 1. For example, a
        // sleep timeout of 10 with a retry of 15 gives 1.
        if (retryIntervalInMinutes <= config.d && retryIntervalInMinutes >= 1) {
            config.q = retryIntervalInMinutes
        } else {
            config.q = 1
        }

        // Only the first construction in the process creates the client. The config is
        // range-checked again before use.
        if (r_2.b == null) {
            E_2.e("getInstance: instance null. creating instance")
            // An empty write key is only logged; creation still continues with it.
            if (TextUtils.isEmpty(rudderStackWriteKey)) {
                E_2.b("Invalid writeKey: Provided writeKey is empty")
            }
            E_2.e("getInstance: config present. using config.")
            if (config!!.b < 0 || config!!.b > 100) {
                E_2.e("getInstance: FlushQueueSize is wrong. using default.")
                config!!.b = 30
            }
            if (config!!.c < 0) {
                E_2.e("getInstance: DbCountThreshold is wrong. using default.")
                config!!.c = 10000
            }
            if (config!!.d < 1) {
                E_2.e("getInstance: SleepTimeOut is wrong. using default.")
                config!!.d = 10
            }
            r_2.d = application.applicationContext as Application

            // Create the singleton while holding the client lock
            r_2.e.lock()
            try {
                r_2.b = r_2()
                if (r_2.d != null) {
                    E_2.e("getInstance: creating EventRepository.")
                    val info = l_2(
                        rudderStackWriteKey, null,
                        null,
                        null,
                        null
                    )

                    r_2.c = m_2(r_2.d, config, info)
                }
            } finally {
                r_2.e.unlock()
            }
        }

        // Always the shared r_2.b, which may come from an earlier construction.
        rudderClient =  r_2.b
    }

    /**
     * Clears identity state first, then (only if the event repository exists) resets native
     * integrations and the session, and installs a new random anonymous id.
     */
    override fun reset() {
        IdentityState.instance.clearUser()
        IdentityState.instance.persist()
        IdentityState.instance.clearTraits()
        val eventRepository: m_2? = r_2.c
        if (eventRepository != null) {
            val deviceModeManager: A_2 = eventRepository.o
            // Integrations are reset only once factories are initialized; otherwise this step is
            // skipped.
            if (deviceModeManager.c) {
                E_2.a("DeviceModeManager: reset: resetting native SDKs")
                val integrations = deviceModeManager.e
                for (key in integrations.keys) {
                    E_2.a("DeviceModeManager: reset for $key")
                    val integration: C_2? = integrations[key]
                    integration?.b()
                }
            } else {
                E_2.a("DeviceModeManager: reset: factories are not initialized. ignored")
            }
            E_2.a("EventRepository: reset: resetting the SDK")
            val sessionManager: Q_2 = eventRepository.k
            val session: b_2 = sessionManager.a
            if (session.c != null) {
                session.c()
                session.d()
                if (sessionManager.a()) {
                    sessionManager.a.f()
                }
            }
            J_2.a.edit().putString("rl_dmt_header_key", null).apply()
        }
        val repository: m_2? = r_2.c
        if (repository != null) {
            // The new UUID is written to x_2.o, IdentityState and preferences before encoding, so
            // all of them hold the same id.
            val anonymousId = UUID.randomUUID().toString()
            E_2.a("EventRepository: updateAnonymousId: Updating AnonymousId: $anonymousId")
            x_2.o = anonymousId
            IdentityState.instance.refreshAnonymousId()
            IdentityState.instance.persist()
            J_2.a.edit().putString("rl_anonymous_id_key", x_2.o).apply()
            try {
                // Base64 with NO_WRAP keeps the encoded id on one line. A failure is reported and
                // logged, and the previous value stays.
                repository.b = Base64.encodeToString(x_2.o.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
            } catch (e: Exception) {
                p_2.f(e)
                E_2.c(e.cause)
            }
            val networkManager: RudderNetworkManager = repository.h_2
            try {
                networkManager.c = Base64.encodeToString(x_2.o.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP)
            } catch (e: Exception) {
                p_2.f(e)
                E_2.c(e.cause)
            }
        }
    }

    override fun track(eventName: String, params: Map<String, Any?>) {
        val properties = K_2()
        properties.a.putAll(params)

        // Replace spaces with underscores, convert camel case to snake case and lowercase the result
        val eventNameTrim = eventName.replace(" ", "_")
        // Names become lowercase snake case. For example, "Sign Up" gives "sign_up",
        // "userLoggedIn" gives "user_logged_in" and "HTTPRequest" gives "http_request".
        var r: Regex = "([a-z0-9])([A-Z])".toRegex()
        val camelCaseEvent = r.replace(eventNameTrim, "$1_$2")
        r = "([A-Z])([A-Z][a-z])".toRegex()
        val correctName = r.replace(camelCaseEvent, "$1_$2").lowercase(Locale.ROOT)

        val eventBuilder: G_2 = G_2().apply {
            a = correctName
            c = properties
        }
        val build: F_2 = eventBuilder.a()
        build.h("track")
        r_2.b(build)
    }

    override fun trackScreen(screen: String, map: Map<String, Any?>?) {
        val properties = K_2()
        // map must be non-null. "name" is set after copying, so the screen overrides any "name" in
        // map. The screen name is used as the event name without normalisation.
        properties.a.putAll(map!!)

        properties.a.put("name", screen)
        val eventBuilder: G_2 = G_2().apply {
            a = screen
            c = properties
        }
        val build: F_2 = eventBuilder.a()
        build.h("screen")
        r_2.b(build)
    }

    override fun setUserProperties(map: Map<String, String>) {
        val updateProperties = O_2()
        // "name", "email" and "lastName" go to their own setters; every other key is passed with
        // its key to b.
        for ((key, value) in map) {
            when(key) {
                "name" -> updateProperties.d(value)
                "email" -> updateProperties.c(value)
                "lastName" -> updateProperties.e(value)
                else -> updateProperties.b(key, value)
            }
        }
        r_2.a(updateProperties)
    }

    override fun identify(userId: String) {
        P_2()
        // The only non-null argument is userId, in the tenth position.
        r_2.a(
            O_2(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            userId,
            null,
            null,
            null,
            null,
            null)
        )
    }

    override fun setUserPropertiesIfNonNull(map: Map<String, String?>) {
        // Keys with null values are dropped, so nothing is sent for them.
        val nonNullValues = LinkedHashMap<String, String>()
        for ((key, value) in map) {
            if (value != null) {
                nonNullValues[key] = value
            }
        }
        setUserProperties(nonNullValues) // convert map value to String type as required by Rudder's API
    }
}
