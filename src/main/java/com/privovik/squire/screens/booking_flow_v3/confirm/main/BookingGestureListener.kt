/*
 * Turns confirmed single taps on the booking list into a recycler click plus the fragment's focus
 * clearing and keyboard hiding; returning false leaves the tap reported as unhandled.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.main

import android.view.GestureDetector
import android.view.MotionEvent
import com.privovik.squire.databinding.FragmentBookingConfirmBinding

internal class BookingGestureListener(
    private val binding: FragmentBookingConfirmBinding,
    private val fragment: BookingConfirmFragment
) : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        binding.recycler.performClick()
        fragment.clearFocusAndHideKeyboard()

        return false
    }
}
