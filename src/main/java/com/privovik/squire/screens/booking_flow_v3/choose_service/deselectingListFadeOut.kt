/*
 * Fades the services list to transparent over 100ms, before animateDeselectingList submits the new
 * items.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.squire.databinding.FragmentBookingChooseServiceBinding

internal suspend fun BookingChooseServiceFragment.deselectingListFadeOut(
    binding: FragmentBookingChooseServiceBinding,
) {
    animateAlpha(binding.servicesList, 0f, 100L)
}
