/*
 * Keeps the connected shop and barber ids as one JSON string in shared preferences, and reads them
 * back.
 */
package com.privovik.squire.data.repositories

import android.content.SharedPreferences
import androidx.core.content.edit
import com.privovik.squire.screens.home.personalapp.data.PersonalAppConfig
import org.json.JSONObject

/**
 * The barber this personal app is connected to, kept across starts.
 */
class CurrentPersonalAppRepository(val sharedPreferences: SharedPreferences) {

    /**
     * Null when nothing is saved. A stored string without shopId or barberId makes JSONObject
     * throw.
     */
    fun getConfig(): PersonalAppConfig.SimplePersonalAppConfig? =
        sharedPreferences.getString(KEY, null)?.let {
            val json = JSONObject(it)
            PersonalAppConfig.SimplePersonalAppConfig(json.getString("shopId"), json.getString("barberId"))
        }

    /**
     * Keeps only the two ids and overwrites any earlier value, so every subtype reads back as
     * SimplePersonalAppConfig.
     */
    fun saveConfig(config: PersonalAppConfig) {
        val json = JSONObject().put("shopId", config.shopId).put("barberId", config.barberId)
        sharedPreferences.edit { putString(KEY, json.toString()) }
    }

    private companion object {
        const val KEY = "SHARED_PREFS_BARBER_APP_KEY"
    }
}
