/*
 * Keeps one boolean per NewFeatureType in SharedPreferences, under a fixed prefix plus the enum
 * constant's name. A key never written reads as false.
 */
package com.privovik.squire.screens.booking_flow_v3.new_feature

import android.content.SharedPreferences
import com.privovik.squire.screens.booking_flow_v3.new_feature.data.NewFeatureType
import javax.inject.Inject

/**
 * Remembers, across starts, which new features the customer has been shown.
 */
class NewFeatureStorage @Inject constructor(private val sharedPreferences: SharedPreferences) {
    fun wasShown(type: NewFeatureType): Boolean = sharedPreferences.getBoolean(KEY_PREFIX + type.name, false)

    /**
     * Renaming an enum constant changes its key, so its stored flag would read as unset again.
     */
    fun setShown(type: NewFeatureType) = sharedPreferences.edit().putBoolean(KEY_PREFIX + type.name, true).apply()

    companion object {
        private const val KEY_PREFIX = "new_feature_shown_"
    }
}
