package com.privovik.common.remoteconfig

/**
 * Reads remote feature flags; a flag the config does not know reads defaultValue.
 */
interface ConfigProvider {
    /**
     * Each caller picks its own default, so one key can read differently per call site.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
}
