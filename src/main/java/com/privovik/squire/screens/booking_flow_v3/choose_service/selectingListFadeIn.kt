/*
 * Fades the services list in to full opacity over 150ms, matching the deselecting fade-in.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.squire.databinding.FragmentBookingChooseServiceBinding

internal suspend fun BookingChooseServiceFragment.selectingListFadeIn(
    binding: FragmentBookingChooseServiceBinding,
) {
    animateAlpha(binding.servicesList, 1f, 150L)
}
