/*
 * Reads the anchor view's window coordinates and stores them as the fragment's anchorPoint each
 * time it runs.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import android.view.View
import com.privovik.common.Point

class BookingChooseServiceAnchorPointRunnable(
    val view: View,
    val fragment: BookingChooseServiceFragment
) : Runnable {
    override fun run() {
        // Filled with x then y.
        val location = IntArray(2)
        fragment.binding.anchorView.getLocationInWindow(location)
        fragment.anchorPoint = Point(location[0], location[1])
    }
}
