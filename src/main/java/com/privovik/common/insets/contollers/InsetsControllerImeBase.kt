package com.privovik.common.insets.contollers

import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type

import com.privovik.common.insets.BottomInsetConfig
import com.privovik.common.insets.InsetsConfig

/**
 * Follows the keyboard animation: the layout stays as prepareAnimation leaves it, updateProgress
 * moves the view frame by frame, and the insets that came in meanwhile are applied at the end.
 */
internal abstract class InsetsControllerImeBase(
    view: View,
    insetsConfig: InsetsConfig,
    onInsetsUpdated: (InsetsConfig) -> Unit,
) : InsetsControllerBase(view, insetsConfig, onInsetsUpdated) {

    /**
     * Set while the keyboard animates: true when it hides, false when it shows.
     */
    private var disappearing: Boolean? = null

    init {
        // With DISPATCH_MODE_CONTINUE_ON_SUBTREE the children get the animation callbacks as well.
        ViewCompat.setWindowInsetsAnimationCallback(
            view,
            object : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    if ((animation.typeMask and Type.ime()) == 0) return
                    // The last insets are still those from before the keyboard moves.
                    val windowInsets = lastWindowInsets
                    // A keyboard visible before the move means it is now hiding. With no insets
                    // yet, nothing is set, so no frame moves the view and no pass is held back.
                    val isDisappearing = windowInsets?.isVisible(Type.ime()) ?: return
                    disappearing = isDisappearing
                    prepareAnimation(windowInsets, insetsConfig.bottom, isDisappearing)
                }

                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: List<WindowInsetsAnimationCompat>,
                ): WindowInsetsCompat {
                    val isDisappearing = disappearing ?: return insets
                    // Other insets animating alongside are ignored; only the keyboard's fraction
                    // drives the view.
                    val imeAnimation = runningAnimations.find { (it.typeMask and Type.ime()) != 0 } ?: return insets
                    updateProgress(insets, insetsConfig.bottom, imeAnimation.interpolatedFraction, isDisappearing)
                    return insets
                }

                override fun onEnd(animation: WindowInsetsAnimationCompat) {
                    if ((animation.typeMask and Type.ime()) == 0) return
                    onImeVisibilityChanged(insetsConfig.bottom, disappearing)
                    // Cleared before reapplying, or onWindowInsets would hold the pass back again.
                    disappearing = null
                    // Passes that came during the animation were only stored, so the latest one is
                    // applied now.
                    lastWindowInsets?.let(::onWindowInsets)
                }
            },
        )
    }

    override fun onWindowInsets(windowInsets: WindowInsetsCompat) {
        // Held back while the keyboard animates; onEnd applies the last ones.
        if (disappearing == null) {
            super.onWindowInsets(windowInsets)
        }
    }

    /**
     * Called when the keyboard animation ends; disappearing is null when its start was missed.
     */
    protected open fun onImeVisibilityChanged(bottomConfig: BottomInsetConfig, disappearing: Boolean?) = Unit

    /**
     * Called before the keyboard moves, with the insets from before.
     */
    protected open fun prepareAnimation(
        windowInsets: WindowInsetsCompat?,
        bottomConfig: BottomInsetConfig,
        disappearing: Boolean
    ) = Unit

    /**
     * Called on each frame of the keyboard animation with the insets of that frame and its
     * progress from 0 to 1.
     */
    protected open fun updateProgress(
        windowInsets: WindowInsetsCompat,
        bottomConfig: BottomInsetConfig,
        progress: Float,
        disappearing: Boolean
    ) = Unit
}
