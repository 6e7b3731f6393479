package com.privovik.squire.data.features.launchdarkly

import com.launchdarkly.sdk.LDContext
import com.privovik.common.remoteconfig.launchdarkly.LaunchDarklyInitializableRemoteConfig
import com.privovik.mvu.v2.DispatchersHolder
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.auth.AuthState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * From its creation on, tells LaunchDarkly who the customer is: the signed-in or KYC customer's id, or an
 * anonymous context when signed out, so flags can be served per customer.
 */
class LaunchDarklyIdentifiableService(
    remoteConfig: LaunchDarklyInitializableRemoteConfig,
    authManager: AuthManager,
    dispatchersHolder: DispatchersHolder,
) {
    init {
        // The scope is not kept anywhere, so nothing cancels this collection. It runs as long as
        // the process does.
        CoroutineScope(SupervisorJob() + dispatchersHolder.default).launch {
            authManager.authState.collect { remoteConfig.identify(contextOf(it)) }
        }
    }

    private fun contextOf(authState: AuthState): LDContext = when (authState) {
        is AuthState.SignedIn -> LDContext.create(authState.customer.id)
        is AuthState.Kyc -> LDContext.create(authState.customer.id)
        is AuthState.SignedOut -> LDContext.builder("anonymous").anonymous(true).build()
    }
}
