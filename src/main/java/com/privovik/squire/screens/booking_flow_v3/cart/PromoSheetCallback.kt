package com.privovik.squire.screens.booking_flow_v3.cart

import com.privovik.common.presentation.fragments.bottom_sheet.appearance.BottomSheetAppearance

/**
 * Hears the cart sheet settle on an appearance, for a promo sheet shown over the cart.
 */
internal fun interface PromoSheetCallback {
    fun onSlide(appearance: BottomSheetAppearance, animated: Boolean)
}
