/*
 * Undoes the press-down effect. It first waits for the fragment's pressed job, then returns the
 * card to full scale and zero offset over 80ms. The card is clicked only when the triggering event
 * was ACTION_UP, so other actions restore the card without a click.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import com.privovik.squire.databinding.FragmentBookingCartBinding
import com.privovik.squireui.utils.awaitEnd

internal class BookingCartReleaseAnimation(
    private val fragment: BookingCartBottomSheetFragment,
    private val binding: FragmentBookingCartBinding,
    private val event: MotionEvent,
) {

    suspend operator fun invoke() {
        // let the press-down animation finish first
        fragment.cartPressedAnimJob?.join()

        val animator = binding.fragmentBookingCart.animate()
        animator.scaleY(1f)
        animator.scaleX(1f)
        animator.translationY(0f)
        animator.duration = 80L
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
        animator.awaitEnd()

        // The click fires only after the restore animation has finished.
        if (event.action == MotionEvent.ACTION_UP) binding.cartCardView.performClick()
    }
}
