package com.privovik.common.remoteconfig

/**
 * A remote config that fetches its flags once at start. initialize blocks for at most timeoutMs; flags
 * read before it returns, or when the fetch fails, read their defaults.
 */
interface InitializableRemoteConfig : ConfigProvider {
    /**
     * The LaunchDarkly implementation turns timeoutMs into whole seconds, rounding down.
     */
    fun initialize(timeoutMs: Long)
}
