/*
 * Moves a view clear of the bottom system bars or the on-screen keyboard in one step, with no
 * animation. applyInsets takes whichever of the two bottom insets is larger and applies it as a
 * translation, extra bottom padding or extra bottom margin, as bottomConfig.type selects.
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

internal class InsetsControllerImeImmediate(
    view: View,
    insetsConfig: InsetsConfig,
    onInsetsUpdated: (InsetsConfig) -> Unit,
) : InsetsControllerBase(view, insetsConfig, onInsetsUpdated) {

    override fun applyInsets(windowInsets: WindowInsetsCompat, bottomConfig: BottomInsetConfig) {
        val bottomSystemBottomInset = windowInsets.getInsets(Type.systemBars()).bottom
        val imeBottomInset = windowInsets.getInsets(Type.ime()).bottom
        // The larger inset wins. For example, a 48 system bar and an 800 keyboard give 800, and
        // the same bar with a keyboard reporting 0 gives 48.
        val bottomInset = max(bottomSystemBottomInset, imeBottomInset)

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
                // The cast throws unless the view's parent gives it margin-capable layout params.
                // Assigning them back makes the view lay out again with the new margin.
                val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.bottomMargin = marginInsets.bottom + bottomInset
                view.layoutParams = layoutParams
            }
        }
    }
}
