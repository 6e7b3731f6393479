package com.privovik.squire.screens.booking_flow_v3.cart

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.privovik.squire.databinding.ItemBookingCartAppointmentBinding

/**
 * The views of a tip row that TipViewsController drives: the summary with the chosen tip and its
 * change button, and the row of tips to choose from.
 */
internal interface TipViewBinding {
    val titleText: TextView
    val changeButton: ImageButton
    val tipChangeContainer: LinearLayout
    val tipSummaryContainer: LinearLayout

    fun getRoot(): View
}

internal fun ItemBookingCartAppointmentBinding.toTipViewBinding(): TipViewBinding = CartAppointmentTipViewBinding(this)

/**
 * Hears a layout transition and does nothing.
 */
internal class SimpleLayoutTransitionListener : LayoutTransition.TransitionListener {
    override fun startTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) = Unit

    override fun endTransition(transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int) = Unit
}
