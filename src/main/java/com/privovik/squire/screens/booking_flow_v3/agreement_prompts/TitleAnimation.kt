/*
 * Waits 100 milliseconds without blocking the thread, then sets the fragment's title text to the
 * given string.
 */
package com.privovik.squire.screens.booking_flow_v3.agreement_prompts

import kotlinx.coroutines.delay

internal class TitleAnimation(
    private val fragment: BookingAgreementPromptsFragment,
    private val titleString: CharSequence
) {

    suspend fun animate() {
        delay(100L)
        fragment.binding.title.text = titleString
    }
}
