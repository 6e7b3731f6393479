/*
 * Provides a bottom sheet dialog built on MaterialBottomSheetDialog that uses
 * SquireBottomSheetBehavior, with no background dim and a fixed window animation. Back presses go
 * to the supplied callback. The dialog can be cancelled, but not by touching outside it. Once it
 * is attached to the window, it and its outer views stop fitting system windows, leaving insets to
 * the content.
 */
package com.privovik.common.presentation.fragments.bottom_sheet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.activity.addCallback
import androidx.core.view.WindowCompat

import com.privovik.common.presentation.R
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.material.MaterialBottomSheetDialog

open class SquireBottomSheetDialog
    constructor(
        context: Context,
        private val backButtonCallback: () -> Unit,
    ) : MaterialBottomSheetDialog(context) {
        init {
            // Requires the dialog to have a window at construction time.
            with(window!!) {
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // Window animation style of the sheet
                attributes.windowAnimations = 2132017687
            }
            // Registered on the dialog's own dispatcher, so back presses reach backButtonCallback.
            onBackPressedDispatcher.addCallback {
                backButtonCallback.invoke()
            }
        }

        // Built from the sheet's own context; the cast in getBehavior relies on this type.
        final override fun createBehavior(bottomSheet: FrameLayout): SquireBottomSheetBehavior<FrameLayout> =
            SquireBottomSheetBehavior(bottomSheet.context)

        override fun show() {
            super.show()
            // onShown runs right after super.show returns.
            onShown()
        }

        final override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Back and cancel still close the dialog, but a tap outside the sheet does not.
            cancelable = true
            canceledOnTouchOutside = false
        }

        final override fun getBottomSheetLayout(): FrameLayout {
            // The finally block removes the inherited bottomSheetCallback from the behavior on
            // every call, even if super throws.
            try {
                return super.getBottomSheetLayout()!!
            } finally {
                behavior.callbacks.remove(bottomSheetCallback)
            }
        }

        final override fun getBehavior(): SquireBottomSheetBehavior<FrameLayout> =
            super.getBehavior() as SquireBottomSheetBehavior<FrameLayout>

        final override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Lets the window draw behind the system bars; touch_outside and container also stop
            // fitting system windows.
            window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
            this.findViewById<View>(R.id.touch_outside)?.let {
                it.fitsSystemWindows = false
            }
            this.findViewById<View>(R.id.container)?.let {
                it.fitsSystemWindows = false
            }
        }

        companion object {
            const val DEFAULT_STATE = 0
        }
    }
