/*
 * Keeps a view above the keyboard, multiplying every inset by bottomConfig.scale, and animates it
 * mainly through translationY. prepareAnimation lays the view out for the system-bar inset alone
 * and, for padding and margin, offsets translationY by the rest of the distance to the parent's
 * bottom edge. updateProgress then overwrites translationY each frame with the scaled part of the
 * keyboard that rises above the system bars. onImeVisibilityChanged zeroes the translation, and
 * applyInsets puts the full scaled inset into the chosen property.
 */
package com.privovik.common.insets.contollers

import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type

import com.privovik.common.insets.BottomInsetConfig
import com.privovik.common.insets.InsetsConfig
import com.privovik.common.insets.PersistentInsetType

import kotlin.math.max

internal class InsetsControllerImeTranslate(
    view: View,
    insetsConfig: InsetsConfig,
    onInsetsUpdated: (InsetsConfig) -> Unit,
) : InsetsControllerImeBase(view, insetsConfig, onInsetsUpdated) {

    override fun applyInsets(windowInsets: WindowInsetsCompat, bottomConfig: BottomInsetConfig) {
        val bottomSystemBottomInset = windowInsets.getInsets(Type.systemBars()).bottom
        val imeBottomInset = windowInsets.getInsets(Type.ime()).bottom
        var bottomInset = if (windowInsets.isVisible(Type.ime())) {
            imeBottomInset
        } else {
            bottomSystemBottomInset
        }

        // Padding and margin results are truncated by toInt, so 16 + 800 * 0.5 gives 416, and a
        // fractional product loses its remainder.
        val scale = bottomConfig.scale

        when (bottomConfig.type) {
            PersistentInsetType.None -> {
                // noop
            }

            PersistentInsetType.Translate -> {
                view.translationY = -bottomInset * scale
            }

            PersistentInsetType.Padding -> {
                val newBottomPadding =
                    (paddingInsets.bottom + bottomInset * scale).toInt()
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    newBottomPadding,
                )
            }

            PersistentInsetType.Margin -> {
                val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.bottomMargin =
                    (marginInsets.bottom + bottomInset * scale).toInt()
                view.layoutParams = layoutParams
            }
        }
    }

    override fun onImeVisibilityChanged(bottomConfig: BottomInsetConfig, disappearing: Boolean?) {
        // Clears any offset left by prepareAnimation or updateProgress, for every type and both
        // directions. The view then rests where its padding or margin places it.
        view.translationY = 0f
    }

    override fun prepareAnimation(
        windowInsets: WindowInsetsCompat?,
        bottomConfig: BottomInsetConfig,
        disappearing: Boolean
    ) {
        val scale = bottomConfig.scale

        // Every non-None branch dereferences windowInsets with !!, so those types need a non-null
        // argument or the call throws.
        when (bottomConfig.type) {
            PersistentInsetType.None -> {
                // noop
            }

            PersistentInsetType.Translate -> {
                // View with Translate inset type does not require any special offset preparation. We just translate it by the system bars inset
                val systemInsets = windowInsets!!.getInsets(Type.systemBars())
                view.translationY = -systemInsets.bottom * scale
            }

            // TODO: Find real use case for padding animation
            PersistentInsetType.Padding -> {
                // Set the bottom padding for the system bars inset and shift the view
                // by the remaining distance to the parent's bottom edge.
                val parentView = view.parent as View
                // This is the gap between the view's bottom edge and its parent's, so parent
                // height 2000 and view bottom 1200 give 800. The cast requires the parent to be a
                // View.
                val distanceToParentBottom = parentView.height - view.bottom
                // Adding the current bottom padding, for example 16, gives 816.
                val inset = distanceToParentBottom + view.paddingBottom
                val systemInsets = windowInsets!!.getInsets(Type.systemBars())
                val newPadding = paddingInsets.bottom + systemInsets.bottom * scale
                view.setPadding(
                    view.paddingLeft, view.paddingTop, view.paddingRight,
                    newPadding.toInt()
                )

                // This is the offset left after the system-bar padding: 816 - 48 * 1 = 768. It is
                // negated to -768, shifting the view up, when appearing, and kept at +768 when
                // disappearing.
                var leftTranslationY = inset - systemInsets.bottom * scale
                if (!disappearing) {
                    leftTranslationY = -leftTranslationY
                }
                view.translationY = leftTranslationY
            }

            PersistentInsetType.Margin -> {
                val parentView = view.parent as View
                val distanceToParentBottom = parentView.height - view.bottom
                val systemInsets = windowInsets!!.getInsets(Type.systemBars())

                val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                val newMargin = (marginInsets.bottom + systemInsets.bottom * scale).toInt()
                layoutParams.bottomMargin = newMargin
                view.layoutParams = layoutParams

                // This matches the padding case without the padding term, so 800 - 48 * 1 = 752
                // becomes -752 when the keyboard appears.
                var leftTranslationY = distanceToParentBottom - systemInsets.bottom * scale
                if (!disappearing) {
                    leftTranslationY = -leftTranslationY
                }
                view.translationY = leftTranslationY
            }
        }
    }

    override fun updateProgress(
        windowInsets: WindowInsetsCompat,
        bottomConfig: BottomInsetConfig,
        progress: Float,
        disappearing: Boolean
    ) {
        super.updateProgress(windowInsets, bottomConfig, progress, disappearing)

        val systemInset = windowInsets.getInsets(Type.systemBars())
        val imeInset = windowInsets.getInsets(Type.ime())
        // Insets.subtract works per edge. Any edge where the system bar exceeds the keyboard, such
        // as a keyboard still at 20 against a 48 bar, is clamped to 0 below, so the correction
        // never pushes the view down.
        val difference = Insets.subtract(imeInset, systemInset)
        val sanitizedDifference =
            Insets.of(
                max(difference.left, 0),
                max(difference.top, 0),
                max(difference.right, 0),
                max(difference.bottom, 0)
            )
        // Only the vertical edges count. With keyboard bottom 800, system bar 48, tops 0 and scale
        // 1, the correction is 0 - 752 = -752, lifting the view by the part of the keyboard above
        // the bars.
        val correction = (sanitizedDifference.top - sanitizedDifference.bottom) * bottomConfig.scale
        view.translationY = correction
    }
}
