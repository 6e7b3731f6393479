package com.privovik.common.insets

import android.graphics.Rect
import android.view.View

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnAttach

import com.privovik.common.insets.BottomInsetConfig.ImeInsetType
import com.privovik.common.insets.contollers.InsetsControllerBase
import com.privovik.common.insets.contollers.InsetsControllerImeImmediate
import com.privovik.common.insets.contollers.InsetsControllerImePadding
import com.privovik.common.insets.contollers.InsetsControllerImeTranslate
import com.privovik.common.insets.contollers.InsetsControllerImeViewHeight

/**
 * Applies the window insets to the view as config tells, on top of the padding and margins it has
 * now, and calls onInsetsUpdated after each pass. With no config the view is padded below the
 * status bar and above the navigation bar.
 */
fun View.applyInsets(
    config: InsetsConfig = InsetsConfig(TopInsetConfig.Default, BottomInsetConfig.Default),
    onInsetsUpdated: (InsetsConfig) -> Unit = {},
) {
    // The controller lives on through the listeners it sets on the view.
    when (config.bottom.imeInsetType) {
        // Each controller sets its own insets listener on the view, which replaces the one from an
        // earlier call on the same view.
        ImeInsetType.None -> InsetsControllerBase(this, config, onInsetsUpdated)
        ImeInsetType.Immediate -> InsetsControllerImeImmediate(this, config, onInsetsUpdated)
        ImeInsetType.AnimateWithPadding -> InsetsControllerImePadding(this, config, onInsetsUpdated)
        ImeInsetType.AnimateWithTranslate -> InsetsControllerImeTranslate(this, config, onInsetsUpdated)
        ImeInsetType.AnimateWithViewHeight -> InsetsControllerImeViewHeight(this, config, onInsetsUpdated)
    }
}

/**
 * Calls block with each window insets pass and the padding the view had when this was called, so
 * repeated passes do not stack. What block returns goes on to the view's children.
 */
fun View.doOnApplyWindowInsets(block: (View, WindowInsetsCompat, Rect) -> WindowInsetsCompat) {
    // Read once, when this is called, not on each pass.
    val initialPadding = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        block(view, windowInsets, initialPadding)
    }
    // A view added after the window got its insets has to ask for them again.
    doOnAttach { ViewCompat.requestApplyInsets(it) }
}

/**
 * Calls block with the system bars' insets each pass; the insets go on to the children.
 */
fun View.doOnApplyInsets(block: (Insets) -> Unit) = doOnApplyWindowInsets { _, insets, _ ->
    block(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
    // Returned unconsumed, so the children still see the system bars.
    insets
}

/**
 * Pads the view above the navigation bar, for a view at the bottom of an edge-to-edge screen.
 */
fun View.addPaddingEdgeToEdge() = applyInsets(InsetsConfig(bottom = BottomInsetConfig.Default))

/**
 * Calls block with each window insets pass that reaches parent; the insets go on unchanged.
 */
fun applyInsetsListener(parent: View, block: (WindowInsetsCompat) -> Unit) {
    // A view holds one such listener, so this replaces any set before, including one from
    // applyInsets or doOnApplyWindowInsets.
    ViewCompat.setOnApplyWindowInsetsListener(parent) { _, insets ->
        block(insets)
        insets
    }
}
