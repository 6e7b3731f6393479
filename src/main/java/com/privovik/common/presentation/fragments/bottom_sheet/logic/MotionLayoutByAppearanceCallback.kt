/*
 * Declares a private implementation of SquireBottomSheetBehavior.AppearanceCallback, the interface
 * through which the sheet behavior reports slides between two appearances and changes of the
 * settled appearance.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.logic

import com.privovik.common.presentation.fragments.bottom_sheet.appearance.BottomSheetAppearance

private class MotionLayoutByAppearanceCallback() : SquireBottomSheetBehavior.AppearanceCallback {
    override fun onAppearanceSlide(
        fromAppearance: BottomSheetAppearance,
        toAppearance: BottomSheetAppearance,
        slideOffset: Float
    ) {
        throw NullPointerException()
    }

    override fun onAppearanceChanged(appearance: BottomSheetAppearance, animatePossible: Boolean) {
        throw NullPointerException()
    }
}
