/*
 * Implements TimeStore over a SharedPreferences instance; its companion object declares nothing.
 */
package app.time

import android.content.SharedPreferences

class PreferenceTimeStore(
    val preferences: SharedPreferences
) : TimeStore {

    companion object {
    }
}
