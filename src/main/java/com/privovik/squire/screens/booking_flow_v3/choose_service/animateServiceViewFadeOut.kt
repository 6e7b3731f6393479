/*
 * Fades the service widget out over 100ms, then hides it and resets its alpha and state before
 * returning it.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import android.view.View
import com.privovik.squire.databinding.FragmentBookingChooseServiceBinding
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.ServiceWidget

internal suspend fun BookingChooseServiceFragment.animateServiceViewFadeOut(
    binding: FragmentBookingChooseServiceBinding,
): ServiceWidget {
    val svServiceView = binding.serviceWidget
    animateAlpha(svServiceView, 0f, 100L)
    svServiceView.visibility = View.GONE
    // Reset while GONE, so making it visible later shows it fully opaque.
    svServiceView.alpha = 1f
    svServiceView.setState(ServiceWidget.State.Idle(false))
    return svServiceView
}
