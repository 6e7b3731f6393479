/*
 * Each window insets pass reaches the listener set in init: the insets are stored in
 * lastWindowInsets, onWindowInsets applies the top system bar inset and then the bottom one, and
 * onInsetsUpdated is called with the config. Padding and margins are worked out from values read
 * when the controller is made, so a new pass replaces the inset added before instead of adding to
 * it.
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
import com.privovik.common.insets.doOnApplyWindowInsets

/**
 * Applies the system bar insets to the view on each insets pass, adding them to the padding and
 * margins the view had when the controller was made. The keyboard is left to the subclasses.
 */
internal open class InsetsControllerBase(
    protected val view: View,
    protected val insetsConfig: InsetsConfig,
    private val onInsetsUpdated: (InsetsConfig) -> Unit,
) {

    /**
     * Read once at construction: a bottom padding of 16 and a 48 navigation bar give 64 on every
     * pass, not 112 on the second.
     */
    protected val paddingInsets: Insets =
        Insets.of(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)

    /**
     * Zero when the layout params are null or carry no margins.
     */
    protected val marginInsets: Insets =
        (view.layoutParams as? ViewGroup.MarginLayoutParams)
            ?.let { Insets.of(it.leftMargin, it.topMargin, it.rightMargin, it.bottomMargin) }
            ?: Insets.NONE

    /**
     * The insets of the latest pass, null until the view gets any.
     */
    protected var lastWindowInsets: WindowInsetsCompat? = null
        private set

    init {
        // The padding snapshot the helper passes in is ignored; paddingInsets serves instead.
        view.doOnApplyWindowInsets { _, windowInsets, _ ->
            lastWindowInsets = windowInsets
            // Stored before onWindowInsets runs, so an override that holds a pass back can apply
            // lastWindowInsets later.
            onWindowInsets(windowInsets)
            // Returned unconsumed, so the children get the same insets.
            windowInsets
        }
    }

    /**
     * Top before bottom: with Translate on both sides, the bottom's translationY is the one that
     * stays.
     */
    protected open fun onWindowInsets(windowInsets: WindowInsetsCompat) {
        applyTopInset(windowInsets)
        applyInsets(windowInsets, insetsConfig.bottom)
        onInsetsUpdated(insetsConfig)
    }

    protected open fun applyInsets(windowInsets: WindowInsetsCompat, bottomConfig: BottomInsetConfig) {
        val bottomInset = windowInsets.getInsets(Type.systemBars()).bottom

        when (bottomConfig.type) {
            PersistentInsetType.None -> {
                // noop
            }

            PersistentInsetType.Translate -> {
                // Negative to lift the view: a 48 bar gives -48.
                view.translationY = -bottomInset.toFloat()
            }

            PersistentInsetType.Padding -> {
                // The other sides keep their current padding, so a top inset applied just before
                // survives.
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
                // Assigning the params back makes the view lay out again with the new margin.
                view.layoutParams = layoutParams
            }
        }
    }

    private fun applyTopInset(windowInsets: WindowInsetsCompat) {
        val topInset = windowInsets.getInsets(Type.systemBars()).top

        when (insetsConfig.top.type) {
            PersistentInsetType.None -> {
                // noop
            }

            PersistentInsetType.Translate -> {
                view.translationY = topInset.toFloat()
            }

            PersistentInsetType.Padding -> {
                view.setPadding(
                    view.paddingLeft,
                    paddingInsets.top + topInset,
                    view.paddingRight,
                    view.paddingBottom
                )
            }

            PersistentInsetType.Margin -> {
                val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = marginInsets.top + topInset
                view.layoutParams = layoutParams
            }
        }
    }
}
