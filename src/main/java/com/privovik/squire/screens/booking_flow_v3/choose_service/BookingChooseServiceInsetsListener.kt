/*
 * Reads the bottom system-bar inset on each insets dispatch and stores it in the fragment's
 * bottomInset. It then returns the insets unchanged so they keep flowing to other consumers.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import android.graphics.Rect
import android.view.View
import androidx.core.view.WindowInsetsCompat

class BookingChooseServiceInsetsListener(
    val fragment: BookingChooseServiceFragment
) : Function3<View, WindowInsetsCompat, Rect, WindowInsetsCompat> {

    override fun invoke(
        view: View,
        insets: WindowInsetsCompat,
        unchanged: Rect
    ): WindowInsetsCompat {
        val systemBarsInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        fragment.bottomInset = systemBarsInset
        return insets
    }
}
