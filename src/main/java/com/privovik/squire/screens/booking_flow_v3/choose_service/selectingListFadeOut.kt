/*
 * Fades the services list out to zero alpha over 100ms, matching the deselecting fade-out.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.squire.databinding.FragmentBookingChooseServiceBinding

internal suspend fun BookingChooseServiceFragment.selectingListFadeOut(
    binding: FragmentBookingChooseServiceBinding,
) {
    animateAlpha(binding.servicesList, 0f, 100L)
}
