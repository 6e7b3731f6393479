/*
 * Holds top-level helpers for SquireBottomSheetBehavior: a fixed appearance used when dismissing,
 * and an extension that registers a listener for appearance changes.
 */
@file:JvmName("SquireBottomSheetBehaviorKt")

package com.privovik.common.presentation.fragments.bottom_sheet.logic

import android.view.ViewGroup
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.BottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.LayoutInfo

/**
 * Used by onDismissRequested as the only appearance. Every height, offset and layout adjustment it
 * computes is 0, and its corner type is Unknown.
 */
val specialAppearanceForDismiss: BottomSheetAppearance = object : BottomSheetAppearance {
    override fun calculateHeight(lcs: LayoutInfo): Int = 0

    override val cornersType: RoundedCornersType = RoundedCornersType.Unknown
    override fun calculateOffset(layoutInfo: LayoutInfo): Int = 0
    override fun adjustForLayoutChange(offset: Int, oldLayoutInfo: LayoutInfo, newLayoutInfo: LayoutInfo): Int = 0
}

/**
 * Registers a lambda for appearance changes, while slide events go to a lambda that does nothing.
 * Each call adds a new callback object, so calling twice with the same lambda registers it twice.
 */
internal fun <V : ViewGroup> SquireBottomSheetBehavior<V>.addAppearanceCallback(
    onStateChangedCallback: (
        appearance: BottomSheetAppearance,
        animatePossible: Boolean
    ) -> Unit
) {
    val onSlideCallback = { _: BottomSheetAppearance, _: BottomSheetAppearance, _: Float -> }

    appearanceCallbacks.add(object : SquireBottomSheetBehavior.AppearanceCallback {
        override fun onAppearanceSlide(
            fromAppearance: BottomSheetAppearance,
            toAppearance: BottomSheetAppearance,
            slideOffset: Float
        ) {
            onSlideCallback(fromAppearance, toAppearance, slideOffset)
        }

        override fun onAppearanceChanged(appearance: BottomSheetAppearance, animated: Boolean) {
            onStateChangedCallback(appearance, animated)
        }
    })
}
