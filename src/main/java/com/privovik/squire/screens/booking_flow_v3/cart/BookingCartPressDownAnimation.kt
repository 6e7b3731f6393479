/*
 * A suspending press-down effect for the cart card. It shrinks the card to 99% and lifts it 2dp
 * over 120ms, then suspends until the animation ends. The release animation waits for this to
 * finish before restoring the card.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import android.view.animation.AccelerateDecelerateInterpolator
import com.privovik.squire.databinding.FragmentBookingCartBinding
import com.privovik.squireui.utils.awaitEnd
import com.privovik.squireui.utils.dpToPx

internal class BookingCartPressDownAnimation(private val fragment: BookingCartBottomSheetFragment, private val binding: FragmentBookingCartBinding) {

    suspend operator fun invoke() {
        val view = binding.fragmentBookingCart
        // The dp value is converted to pixels for the current display. Negating it moves the view
        // upward.
        val offsetY = view.resources.dpToPx(2)
        val animator = view.animate()
        animator.scaleY(0.99f)
        animator.scaleX(0.99f)
        animator.translationY(-offsetY)
        animator.duration = 120L
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
        animator.awaitEnd()
    }
}
