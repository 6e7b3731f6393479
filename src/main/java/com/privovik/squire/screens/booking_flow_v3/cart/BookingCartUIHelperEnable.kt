package com.privovik.squire.screens.booking_flow_v3.cart

import android.view.View
import com.privovik.common.utils.setEnabledRecursively
import com.privovik.squire.databinding.FragmentBookingCartBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the open cart takes touches: its appointments and buttons, and the scrim over the screen
 * below, which stops touches from reaching that screen.
 */
internal class BookingCartUIHelperEnable(
    private val binding: FragmentBookingCartBinding,
    private val scrimViewOverlay: () -> View?,
) {
    private val state = MutableStateFlow(false)

    val enableState: StateFlow<Boolean> get() = state

    var isEnabled: Boolean
        get() = state.value
        set(value) {
            state.value = value
            binding.cartScrollView.setEnabledRecursively(value)
            binding.footerMotionLayout.setEnabledRecursively(value)
            scrimViewOverlay()?.isClickable = value
        }
}
