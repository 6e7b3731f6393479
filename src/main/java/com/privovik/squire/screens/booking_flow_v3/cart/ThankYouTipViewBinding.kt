/*
 * Adapts the thank-you tip change binding to TipViewBinding, giving TipViewsController the same
 * text, button, containers and root as the cart item.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.privovik.squire.databinding.ItemBookingThankYouTipChangeBinding

internal class ThankYouTipViewBinding(
    private val viewBinding: ItemBookingThankYouTipChangeBinding
) : TipViewBinding {
    /**
     * The root is kept as its ConstraintLayout type here but handed out only as a View through
     * getRoot.
     */
    private val root: ConstraintLayout = viewBinding.root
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
