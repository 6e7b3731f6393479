package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.squire.databinding.FragmentBookingChooseServiceBinding
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.utils.awaitItemAnimations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Animates the list back after a service is deselected.
 *
 * ```
 * 0. Disable RV's ItemAnimator (saving existing one)
 * 1. Fade list out (100ms)
 * 2. Submit new items; await item animations
 * 3. Scroll to top, fade list in (150ms)
 * 4. Restore original ItemAnimator
 * ```
 */
internal suspend fun BookingChooseServiceFragment.animateDeselectingList(
    scope: CoroutineScope,
    binding: FragmentBookingChooseServiceBinding,
    listItems: List<SquireListItem>,
) {
    isAnimating = true

    val rv = binding.servicesList
    val savedAnimator = rv.itemAnimator
    // With the animator removed, submitted items do not run their own change animations while the
    // list is hidden.
    rv.itemAnimator = null

    val fadeOutJob = scope.launch { deselectingListFadeOut(binding) }

    // Items must not change until the list is fully transparent, so the fade is joined first.
    fadeOutJob.join()

    rv.submitItems(listItems, null)
    awaitItemAnimations(binding.servicesList)

    // m0 is called with 0 while the list is still invisible, before the fade-in.
    binding.servicesList.m0(0)
    // Cleared before the fade-in, so the flag spans only the hidden phase.
    isAnimating = false

    val fadeInJob = scope.launch { deselectingListFadeIn(binding) }

    fadeInJob.join()

    // 4. Restore ItemAnimator
    binding.servicesList.itemAnimator = savedAnimator
}
