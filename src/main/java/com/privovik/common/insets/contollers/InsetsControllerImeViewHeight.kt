/*
 * Collapses and restores a view alongside the keyboard by animating its layout height and alpha
 * together. prepareAnimation records the starting height once, updateProgress scales both height
 * and alpha by progress each frame, and onImeVisibilityChanged snaps both to their end values.
 */
package com.privovik.common.insets.contollers

import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowInsetsCompat

import com.privovik.common.insets.BottomInsetConfig
import com.privovik.common.insets.InsetsConfig

import timber.log.Timber

internal class InsetsControllerImeViewHeight(
    view: View,
    insetsConfig: InsetsConfig,
    onInsetsUpdated: (InsetsConfig) -> Unit,
) : InsetsControllerImeBase(view, insetsConfig, onInsetsUpdated) {

    /**
     * -1 means no height has been recorded. prepareAnimation replaces it only while it is -1, so
     * the first recorded height is kept for every later animation.
     */
    private var savedHeight: Int = -1

    override fun onImeVisibilityChanged(bottomConfig: BottomInsetConfig, disappearing: Boolean?) {
        // Without a direction there is no end state to choose, so the view is left unchanged apart
        // from the logged error.
        if (disappearing == null) {
            Timber.e("isImeAppearing is null, we do not know how to handle this case")
            return
        }

        // Disappearing ends at height 0 and alpha 0. Appearing restores the recorded height at
        // full opacity.
        val targetHeight = if (disappearing) 0 else savedHeight
        val targetAlpha = if (disappearing) 0f else 1f

        val layoutParams = view.layoutParams as ViewGroup.LayoutParams
        layoutParams.height = targetHeight
        view.layoutParams = layoutParams
        view.alpha = targetAlpha
    }

    override fun prepareAnimation(
        windowInsets: WindowInsetsCompat?,
        bottomConfig: BottomInsetConfig,
        disappearing: Boolean
    ) {
        if (savedHeight == -1) {
            savedHeight = view.height
        }
    }

    override fun updateProgress(
        windowInsets: WindowInsetsCompat,
        bottomConfig: BottomInsetConfig,
        progress: Float,
        disappearing: Boolean
    ) {
        super.updateProgress(windowInsets, bottomConfig, progress, disappearing)

        // Progress is flipped while disappearing so the view shrinks. With savedHeight 600 at
        // progress 0.25, disappearing gives 0.75, height 450 and alpha 0.75, while appearing gives
        // height 150 and alpha 0.25.
        val modifiedProgress = if (disappearing) 1 - progress else progress

        val newHeight = (savedHeight * modifiedProgress).toInt()
        view.alpha = modifiedProgress

        val layoutParams = view.layoutParams as ViewGroup.LayoutParams
        layoutParams.height = newHeight
        view.layoutParams = layoutParams
    }
}
