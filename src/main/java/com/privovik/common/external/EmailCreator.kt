package com.privovik.common.external

import android.content.Intent
import android.net.Uri
import com.privovik.common.activity.CurrentActivityWatcher

/**
 * Builds the intents that open the customer's mail app.
 */
class EmailCreator(val currentActivityWatcher: CurrentActivityWatcher) {

    /**
     * A new mail to support; the user id goes in the subject so support can find the customer.
     */
    fun buildNewSupportEmail(userId: String): Intent =
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, "Support request (user $userId)")
}
