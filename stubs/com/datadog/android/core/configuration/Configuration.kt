// Stand-in for Datadog's SDK configuration: see com.datadog.android.Datadog in stubs/.
package com.datadog.android.core.configuration

class Configuration(
    val clientToken: String,
    val env: String,
    val variant: String,
    val service: String?,
    val crashReportsEnabled: Boolean,
    val firstPartyHosts: List<String>,
) {
    class Builder(
        private val clientToken: String,
        private val env: String,
        private val variant: String,
        private val service: String? = null,
    ) {
        private var crashReportsEnabled = true
        private var firstPartyHosts = emptyList<String>()

        fun setCrashReportsEnabled(enabled: Boolean) = apply { crashReportsEnabled = enabled }

        fun setFirstPartyHosts(hosts: List<String>) = apply { firstPartyHosts = hosts }

        fun build() = Configuration(clientToken, env, variant, service, crashReportsEnabled, firstPartyHosts)
    }
}
