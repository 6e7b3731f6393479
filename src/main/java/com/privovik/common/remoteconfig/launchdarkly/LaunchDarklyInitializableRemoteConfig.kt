package com.privovik.common.remoteconfig.launchdarkly

import android.app.Application
import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import com.privovik.common.remoteconfig.InitializableRemoteConfig
import javax.inject.Provider

/**
 * Remote config served by LaunchDarkly. The client starts in initialize with the context identify last
 * gave, anonymous until then.
 */
class LaunchDarklyInitializableRemoteConfig(
    private val application: Application,
    private val mobileKey: String,
) : InitializableRemoteConfig {

    /**
     * Volatile because initialize and the flag reads may run on different threads.
     */
    @Volatile
    private var client: LDClient? = null

    /**
     * This is the context the client starts with if identify has not been called before
     * initialize.
     */
    @Volatile
    private var context: LDContext = LDContext.builder("anonymous").anonymous(true).build()

    /**
     * Throws until initialize has started the client.
     */
    val clientProvider = Provider { checkNotNull(client) { "LaunchDarkly is not initialized" } }

    override fun initialize(timeoutMs: Long) {
        val config = LDConfig.Builder().mobileKey(mobileKey).build()
        // The timeout is rounded down to seconds: 2500 ms waits 2 s, and anything under 1000 ms
        // gives 0.
        client = LDClient.init(application, config, context, (timeoutMs / 1000).toInt())
    }

    /**
     * Until initialize has run, every flag reads its default.
     */
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        client?.boolVariation(key, defaultValue) ?: defaultValue

    /**
     * Flags are read for this context from now on.
     */
    fun identify(context: LDContext) {
        this.context = context
        // Before initialize, the context is only stored and is used when the client starts.
        client?.identify(context)
    }
}
