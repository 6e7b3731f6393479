/*
 * Expand-animation listener that, as soon as the animation starts, enables map interaction and
 * calls animateTitleAlpha(false), the reverse of the call made after minimizing; end, cancel and
 * repeat are ignored.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import android.animation.Animator

class ExpandMapStartListener(private val fragment: BookingMapFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {
        fragment.setMapInteractionEnabled(true)
        fragment.animateTitleAlpha(false)
    }

    override fun onAnimationEnd(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
