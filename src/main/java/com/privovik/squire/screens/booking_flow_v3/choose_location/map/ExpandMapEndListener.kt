package com.privovik.squire.screens.booking_flow_v3.choose_location.map

import android.animation.Animator

// Once the expand animation ends, shows the overlays again and reports the expanded map.
class ExpandMapEndListener(private val fragment: BookingMapFragment) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        // Runs only on a normal end; a cancelled expand leaves the overlays hidden.
        fragment.animateOverlays(true)
        fragment.postMsg(BookingMap.Msg.OnMapExpanded)
        fragment.setMapOverlayVisible(true)
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
