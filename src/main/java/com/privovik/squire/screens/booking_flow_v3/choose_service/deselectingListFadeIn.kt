/*
 * Brings the services list back to full opacity over 150ms, after animateDeselectingList has
 * submitted new items.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.squire.databinding.FragmentBookingChooseServiceBinding

internal suspend fun BookingChooseServiceFragment.deselectingListFadeIn(
    binding: FragmentBookingChooseServiceBinding,
) {
    animateAlpha(binding.servicesList, 1f, 150L)
}
