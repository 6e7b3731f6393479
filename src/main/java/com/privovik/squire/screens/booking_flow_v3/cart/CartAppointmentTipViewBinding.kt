/*
 * Adapts the cart appointment item binding to TipViewBinding, so TipViewsController can drive its
 * tip summary and tip change rows through that shared interface.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.privovik.squire.databinding.ItemBookingCartAppointmentBinding
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartAppointmentView

internal class CartAppointmentTipViewBinding(
    private val viewBinding: ItemBookingCartAppointmentBinding
) : TipViewBinding {

    /**
     * Root, text and button are read once at construction, while both containers are fetched from
     * the binding on every access.
     */
    private val root: CartAppointmentView = viewBinding.root
    override val titleText: TextView = viewBinding.tipAmountText
    override val changeButton: ImageButton = viewBinding.tipChangeButton

    override val tipChangeContainer: LinearLayout
        get() = viewBinding.tipChangeContainer

    override val tipSummaryContainer: LinearLayout
        get() = viewBinding.tipContainer

    override fun getRoot(): View {
        return root
    }
}
