/*
 * Keeps a view's bottom edge above the keyboard. It uses the keyboard inset while the keyboard is
 * visible and the system-bar inset otherwise. applyInsets handles the settled state through the
 * type in bottomConfig. updateProgress runs the base class's progress step first, then rewrites
 * the bottom padding on every animation frame, whatever that type is.
 */
package com.privovik.common.insets.contollers

import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type

import com.privovik.common.insets.BottomInsetConfig
import com.privovik.common.insets.InsetsConfig
import com.privovik.common.insets.PersistentInsetType

import kotlin.math.max

internal class InsetsControllerImePadding(
    view: View,
    insetsConfig: InsetsConfig,
    onInsetsUpdated: (InsetsConfig) -> Unit,
) : InsetsControllerImeBase(view, insetsConfig, onInsetsUpdated) {

    override fun applyInsets(windowInsets: WindowInsetsCompat, bottomConfig: BottomInsetConfig) {
        val bottomSystemBottomInset = windowInsets.getInsets(Type.systemBars()).bottom
        val imeBottomInset = windowInsets.getInsets(Type.ime()).bottom
        // The inset is chosen by visibility rather than by size. A visible 800 keyboard gives 800
        // over a 48 system bar, and a hidden one gives 48.
        var bottomInset = if (windowInsets.isVisible(Type.ime())) {
            imeBottomInset
        } else {
            bottomSystemBottomInset
        }

        when (bottomConfig.type) {
            PersistentInsetType.None -> {
                // noop
            }

            PersistentInsetType.Translate -> {
                view.translationY = -bottomInset.toFloat()
            }

            PersistentInsetType.Padding -> {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    paddingInsets.bottom + bottomInset
                )
            }

            PersistentInsetType.Margin -> {
                val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.bottomMargin = marginInsets.bottom + bottomInset
                view.layoutParams = layoutParams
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

        val imeBottomInset = windowInsets.getInsets(Type.ime()).bottom
        val systemBottomInset = windowInsets.getInsets(Type.systemBars()).bottom
        // Each frame adds the larger of the two current bottom insets to paddingInsets.bottom. For
        // example, 16 + max(400, 48) = 416 midway through a keyboard slide.
        val accumulator = paddingInsets.bottom + max(imeBottomInset, systemBottomInset)
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, accumulator)
    }
}
