/*
 * Keeps the top-corner rounding of a bottom sheet's background in step with its appearance, acting
 * as an appearance callback. onAppearanceChanged applies an appearance's corners type straight
 * away. onAppearanceSlide picks a type for a transition between two appearances. Both end in
 * applyCornerRadii, which records the last type applied and writes radii into a GradientDrawable
 * background, installing bg_card first if needed. The slide logic uses that recorded type to
 * resolve Unknown ends.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.logic

import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.privovik.common.R
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.BottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.logic.RoundedCornersType.AlwaysRounded
import com.privovik.common.presentation.fragments.bottom_sheet.logic.RoundedCornersType.AutoRounded

class RoundedCornersLogic<V : View>(private val viewRef: () -> V?) : SquireBottomSheetBehavior.AppearanceCallback {

    /**
     * The last type applied to a present view. It stays null until then and is not updated while
     * viewRef returns null.
     */
    private var lastCornersType: RoundedCornersType? = null

    override fun onAppearanceSlide(
        fromAppearance: BottomSheetAppearance,
        toAppearance: BottomSheetAppearance,
        slideOffset: Float
    ) {
        val fromCornersType = fromAppearance.cornersType
        val toCornersType = toAppearance.cornersType
        var appliedType = fromCornersType

        // When the two types are equal, the transition logic is skipped and the start type is
        // applied.
        if (fromCornersType != toCornersType) {
            val initialType = if (fromCornersType is RoundedCornersType.Unknown) {
                lastCornersType ?: fromCornersType
            } else {
                fromCornersType
            }

            val finalType = if (toCornersType is RoundedCornersType.Unknown) {
                lastCornersType ?: toCornersType
            } else {
                toCornersType
            }

            // Transitions between types of the same kind switch past the halfway point: at
            // slideOffset 0.6 the end type applies, and at 0.5 the start type applies.
            val type = if (slideOffset > 0.5f) {
                finalType
            } else {
                initialType
            }

            // A rounded end wins over Never or Unknown for the whole slide, AutoRounded wins over
            // AlwaysRounded, and an Unknown start takes the end type. For example, Never to
            // AlwaysRounded at 0.2 applies AlwaysRounded.
            appliedType = when (initialType) {
                is AlwaysRounded -> {
                    when (finalType) {
                        is AlwaysRounded -> type
                        is AutoRounded -> finalType
                        is RoundedCornersType.Never, is RoundedCornersType.Unknown -> initialType
                    }
                }
                is AutoRounded -> {
                    when (finalType) {
                        is AlwaysRounded -> initialType
                        is AutoRounded -> type
                        is RoundedCornersType.Never, is RoundedCornersType.Unknown -> initialType
                    }
                }
                is RoundedCornersType.Never -> {
                    when (finalType) {
                        is AlwaysRounded, is AutoRounded -> finalType
                        is RoundedCornersType.Never -> type
                        is RoundedCornersType.Unknown -> initialType
                    }
                }
                is RoundedCornersType.Unknown -> {
                    when (finalType) {
                        is AlwaysRounded, is AutoRounded -> finalType
                        is RoundedCornersType.Never -> finalType
                        is RoundedCornersType.Unknown -> finalType
                    }
                }
            }
        }

        applyCornerRadii(appliedType)
    }

    override fun onAppearanceChanged(appearance: BottomSheetAppearance, isShown: Boolean) {
        applyCornerRadii(appearance.cornersType)
    }

    fun applyCornerRadii(cornersType: RoundedCornersType) {
        val view = viewRef.invoke() as View? ?: return
        lastCornersType = cornersType
        // A GradientDrawable background is reused; any other background is replaced by bg_card,
        // cast to GradientDrawable.
        val background = view.background as? GradientDrawable ?: run {
            val drawable = view.context.getDrawable(R.drawable.bg_card) as GradientDrawable
            view.background = drawable
            drawable
        }
        val radii = when (cornersType) {
            is AlwaysRounded -> {
                // Indices 0 to 3 hold the x and y radii of the top-left and top-right corners in
                // GradientDrawable's corner order.
                val radius = view.context.resources.getDimensionPixelSize(cornersType.sizeResId).toFloat()
                // only the top corners are rounded
                FloatArray(8) { if (it in 0..3) radius else 0f }
            }
            is AutoRounded -> {
                val parent = view.parent as? View
                if (parent != null) {
                    // The parent's top position within its own parent is compared with the top
                    // system bars inset.
                    val paddingTop = parent.top
                    val contentInsetTop = ViewCompat.getRootWindowInsets(view)
                        ?.getInsets(WindowInsetsCompat.Type.systemBars())?.top
                    // rounded unless the parent's top sits exactly at the top system bars inset
                    when {
                        // Without root insets, such as when the view is not attached, null radii
                        // are set.
                        contentInsetTop == null -> null
                        paddingTop != contentInsetTop -> {
                            val radius =
                                view.context.resources.getDimensionPixelSize(cornersType.sizeResId).toFloat()
                            FloatArray(8) { if (it in 0..3) radius else 0f }
                        }
                        else -> noCornerRadii
                    }
                } else {
                    null
                }
            }
            RoundedCornersType.Never -> noCornerRadii
            RoundedCornersType.Unknown -> null
        }
        background.cornerRadii = radii
    }

    companion object {
        private val noCornerRadii = FloatArray(8) { 0f }
    }

}
