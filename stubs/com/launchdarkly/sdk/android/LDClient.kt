// Stand-in for LaunchDarkly's Android client (com.launchdarkly:launchdarkly-android-client-sdk), which no
// registry here serves. It behaves as the real client does with no connection: every flag reads the
// fallback value it is asked with, and identify only switches the context. LDContext is the real one, from
// launchdarkly-java-sdk-common.
package com.launchdarkly.sdk.android

import android.app.Application
import com.launchdarkly.sdk.LDContext
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

class LDClient private constructor(val config: LDConfig, context: LDContext) {
    var context: LDContext = context
        private set

    fun boolVariation(flagKey: String, defaultValue: Boolean): Boolean = defaultValue

    fun intVariation(flagKey: String, defaultValue: Int): Int = defaultValue

    fun identify(context: LDContext): Future<Void?> {
        this.context = context
        return CompletableFuture.completedFuture(null)
    }

    companion object {
        /**
         * This stub ignores startWaitSeconds, while LaunchDarkly's blocks up to that long for
         * flags.
         */
        @JvmStatic
        fun init(application: Application, config: LDConfig, context: LDContext, startWaitSeconds: Int): LDClient =
            LDClient(config, context)
    }
}

class LDConfig private constructor(val mobileKey: String) {
    class Builder {
        private var mobileKey = ""

        fun mobileKey(mobileKey: String) = apply { this.mobileKey = mobileKey }

        fun build() = LDConfig(mobileKey)
    }
}
