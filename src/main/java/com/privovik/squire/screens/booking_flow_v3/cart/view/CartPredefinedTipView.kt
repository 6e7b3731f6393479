/*
 * A checkable card showing a preset tip percentage. Its card background and percentage text color
 * come from styled attributes, with defStyleRes as the fallback style. The card uses the same
 * flat, shared-shape, ripple-checkable setup as CartCustomTipView. The binding is public, so
 * callers fill in the percentage text and other content directly.
 */
package com.privovik.squire.screens.booking_flow_v3.cart.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.privovik.squire.R
import com.privovik.squire.databinding.ItemBookingCartTipPredefinedBinding
import com.privovik.squireui.utils.rippleColorOf
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.ShapeAppearanceModel

class CartPredefinedTipView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.Widget_Squire_CartPredefinedTipView,
) : MaterialCardView(context, attrs, defStyleAttr) {
    val binding =
        ItemBookingCartTipPredefinedBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Attributes are resolved from XML, then the theme's defStyleAttr, then defStyleRes; the
        // array is recycled after both colors are read.
        val a =
            context.obtainStyledAttributes(attrs, R.styleable.CartPredefinedTipView, defStyleAttr, defStyleRes)
        setCardBackgroundColor(a.getColorStateList(R.styleable.CartPredefinedTipView_tipCardBackground))
        binding.percentage.setTextColor(a.getColorStateList(R.styleable.CartPredefinedTipView_tipTextColor))
        a.recycle()

        checkedIcon = null
        cardElevation = 0F
        shapeAppearanceModel = ShapeAppearanceModel.builder(
            context,
            R.style.PredefinedTipCardShapeModel,
            0,
        ).build()
        setCardForegroundColor(null)
        rippleColor = context.rippleColorOf()
        // Checkable lets the card show selection through isChecked while the checked icon stays
        // hidden.
        isCheckable = true
    }
}
