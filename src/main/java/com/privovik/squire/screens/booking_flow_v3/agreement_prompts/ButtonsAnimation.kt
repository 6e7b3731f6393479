/*
 * Swipes the fragment's buttons container from the child at currentIndex to the child at newIndex
 * through animateChildrenSwipe, suspending until that call returns.
 */
package com.privovik.squire.screens.booking_flow_v3.agreement_prompts

import kotlinx.coroutines.CoroutineScope

internal class ButtonsAnimation(
    private val fragment: BookingAgreementPromptsFragment,
    private val currentIndex: Int,
    private val newIndex: Int
) {

    suspend fun animate(scope: CoroutineScope) {
        val container = fragment.binding.buttonsContainer
        fragment.animateChildrenSwipe(scope, container, currentIndex, newIndex)
    }
}
