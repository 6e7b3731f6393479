/*
 * Supplies the app context, SDK info, data store and preference store. Each getter first looks in
 * the override table, keyed by the requested class name, and builds a default only when no
 * override of that type is present. Creating the locator also registers the SDK's lifecycle
 * callbacks on the Application. getDataStore calls getAppContext and getSdkInfo, so overrides set
 * for those also reach the store it builds.
 */
package app.dependencies

import android.app.Application
import android.content.Context
import android.os.BaseBundle
import app.ApplicationMetadata
import io.customer.sdk.data.store.GlobalPreferenceStoreImpl
import io.customer.sdk.data.store.a_2
import io.customer.sdk.data.store.b_2
import io.customer.sdk.data.store.c_2
import io.customer.sdk.data.store.d_2
import io.customer.sdk.data.store.e_2
import io.customer.sdk.data.store.f_2
import io.customer.sdk.data.store.g_2
import io.customer.sdk.data.store.h

class ServiceLocator(private val context: Context) : DependencyProvider() {
    init {
        // Registers the SDK's activity lifecycle callbacks on the application.
        val sdkLifecycleCallbacks = SdkSingleton.instance.getLifecycleCallbacks()
        // An Application override wins. Otherwise the application context is cast, which throws
        // ClassCastException if it is not an Application.
        val application = overrides[Application::class.java.name] as? Application
            ?: context.applicationContext as Application
        application.registerActivityLifecycleCallbacks(sdkLifecycleCallbacks)
    }

    override fun getAppContext(): Context {
        return overrides[Context::class.java.name] as? Context ?: context.applicationContext
    }

    override fun getSdkInfo(): e_2 {
        return overrides[e_2::class.java.name] as? e_2 ?: singleton<e_2> {
            // Source and version come from the manifest metadata, with a fallback when either is missing or blank.
            val metadata: BaseBundle? = ApplicationMetadata.load(context)
            val source = metadata?.getString("io.customer.sdk.android.core.SDK_SOURCE")
            val version = metadata?.getString("io.customer.sdk.android.core.SDK_VERSION")
            // Both strings must be non-blank. A set source with a blank version still yields the
            // fallback pair for both.
            if (!source.isNullOrBlank() && !version.isNullOrBlank()) {
                e_2(source, version)
            } else {
                e_2("Android", "4.5.3")
            }
        }
    }

    override fun getDataStore(): f_2 {
        // No singleton wrapper is used here, so each call without an override builds a new g_2.
        // The c_2 and a_2 overrides can each replace one constructor argument on their own.
        return overrides[f_2::class.java.name] as? f_2 ?: run {
            val keyValueStore = overrides[c_2::class.java.name] as? c_2
            val storeBackend = overrides[a_2::class.java.name] as? a_2
            g_2(
                keyValueStore ?: d_2(),
                storeBackend ?: b_2(getAppContext()),
                getSdkInfo()
            )
        }
    }

    override fun getPreferenceStore(): h {
        return overrides[h::class.java.name] as? h
            ?: singleton<h> { GlobalPreferenceStoreImpl(getAppContext()) }
    }
}
