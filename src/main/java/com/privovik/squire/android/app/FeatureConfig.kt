package com.privovik.squire.android.app

import com.privovik.common.remoteconfig.ConfigProvider

/**
 * The app's remote feature flags: each has its remote config key and the value used until the remote
 * config says otherwise.
 */
object FeatureConfig {

    class Toggle(val key: String, val defaultValue: Boolean) {
        /**
         * key must match the remote config key exactly. defaultValue applies until the remote
         * config gives one.
         */
        fun isEnabled(configProvider: ConfigProvider): Boolean = configProvider.getBoolean(key, defaultValue)
    }

    /**
     * Off unless the remote config turns it on.
     */
    val darkModeSupport = Toggle("android-dark-mode-support", false)

    val multiLanguageUserSettings = Toggle("android-multi-language-user-settings", false)

    val groupAppointment = Toggle("android-group-appointment", false)

    /**
     * The location screen shows the brand's shops on a map above the list.
     */
    val BRAND_SHOPS = Toggle("android-brand-shops", true)

    /**
     * A past appointment's details offer rating it, and show its rating; on, as this build ships the rating screen.
     */
    val APPT_REVIEWS = Toggle("android-appt-reviews", true)
}
