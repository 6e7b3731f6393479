/*
 * Runs the fragment's animateChildSwipe on one given view with arguments 0f and 1f, suspending
 * until that call returns.
 */
package com.privovik.squire.screens.booking_flow_v3.agreement_prompts

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ShowAnimation(
    private val fragment: BookingAgreementPromptsFragment,
    private val newView: View
) {

    suspend fun animate(scope: CoroutineScope) {
        fragment.animateChildSwipe(scope, newView, 0f, 1f)
    }
}
