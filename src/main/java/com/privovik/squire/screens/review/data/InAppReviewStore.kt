package com.privovik.squire.screens.review.data

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * What the review prompt remembers across starts: when it was last seen, as the install time of
 * the app then, and whether the customer ever said they love the app.
 */
class InAppReviewStore(private val sharedPreferences: SharedPreferences) {

    var interstitialWasSeenAtAppInstall: Long?
        get() = sharedPreferences.getLong(SEEN_AT_INSTALL_KEY, 0L).takeIf { it != 0L }
        set(value) = sharedPreferences.edit { if (value == null) remove(SEEN_AT_INSTALL_KEY) else putLong(SEEN_AT_INSTALL_KEY, value) }

    /**
     * Reads false until it is first written.
     */
    var hasYesClickedOnce: Boolean
        get() = sharedPreferences.getBoolean(YES_CLICKED_KEY, false)
        set(value) = sharedPreferences.edit { putBoolean(YES_CLICKED_KEY, value) }

    /**
     * Clears both keys, so the prompt may show again in this install.
     */
    fun reset() = sharedPreferences.edit {
        remove(SEEN_AT_INSTALL_KEY)
        remove(YES_CLICKED_KEY)
    }

    private companion object {
        const val SEEN_AT_INSTALL_KEY = "in_app_review_seen_at_install"
        const val YES_CLICKED_KEY = "in_app_review_yes_clicked"
    }
}
