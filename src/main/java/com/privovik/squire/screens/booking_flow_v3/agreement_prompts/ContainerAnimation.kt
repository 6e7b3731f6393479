/*
 * Swipes the prompts container from the child at currentIndex to the child at newIndex through
 * animateChildrenSwipe, suspending until the swipe call returns.
 */
package com.privovik.squire.screens.booking_flow_v3.agreement_prompts

import kotlinx.coroutines.CoroutineScope

internal class ContainerAnimation(
    private val fragment: BookingAgreementPromptsFragment,
    private val currentIndex: Int,
    private val newIndex: Int
) {

    suspend fun animate(scope: CoroutineScope) {
        val container = fragment.binding.promptsContainer
        fragment.animateChildrenSwipe(scope, container, currentIndex, newIndex)
    }
}
