package com.privovik.common.presentation.fragments.bottom_sheet

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.HiddenBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.WrapContentHeightBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.material.MaterialBottomSheetBehavior

/**
 * A screen shown as a bottom sheet over the one below it. Its layout's root is the scrim, a
 * CoordinatorLayout, and the root's first child is the sheet. Dragging the sheet away or dismiss()
 * removes the screen and then calls onDismissed; a sheet hidden by its own render stays until dismissed.
 */
abstract class BottomSheetFragment<State, Msg, Deps>(@LayoutRes layoutId: Int) :
    EffektFragment<State, Msg, Deps>(layoutId) {

    private var behavior: SquireBottomSheetBehavior<*>? = null

    protected val bottomSheetBehavior: SquireBottomSheetBehavior<*>? get() = behavior

    var onDismissed: (() -> Unit)? = null

    /**
     * What back does instead of dismissing, for a sheet whose state decides when it closes.
     */
    var onCloseRequested: (() -> Unit)? = null

    /**
     * The sheet itself, the scrim's first child.
     */
    fun contentView(): View? = (view as ViewGroup?)?.getChildAt(0)

    /**
     * Sets up how the sheet sits and drags over the scrim; the sheet wraps its content's height.
     */
    protected open fun createViewDragHelper(behavior: SquireBottomSheetBehavior<*>, scrim: ViewGroup) {
        behavior.isHideable = true
        behavior.setAppearance(WrapContentHeightBottomSheetAppearance())
    }

    /**
     * The sheet can be dragged only while enabled.
     */
    fun invalidateDragIndicator(enabled: Boolean) {
        behavior?.isDraggable = enabled
    }

    /**
     * With no view there is no behavior, and the screen is removed at once.
     */
    fun dismiss() {
        // A sheet its render has already hidden has nowhere to settle, so it goes at once.
        behavior?.takeIf { it.state != MaterialBottomSheetBehavior.STATE_HIDDEN }?.onDismissRequested() ?: removeSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout's root must be a CoordinatorLayout, and its first child must have
        // CoordinatorLayout params, or these casts throw.
        val scrim = view as CoordinatorLayout
        val behavior = SquireBottomSheetBehavior<ViewGroup>(scrim.context)
        behavior.callbacks.add(object : MaterialBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // A sheet its screen hides for a while (HiddenBottomSheetAppearance) stays, to show again.
                val hiddenForAWhile = behavior.getAppearanceLogic().let {
                    it.pendingAppearance == HiddenBottomSheetAppearance || it.currentAppearance == HiddenBottomSheetAppearance
                }
                if (newState == MaterialBottomSheetBehavior.STATE_HIDDEN && !hiddenForAWhile) {
                    // Removed first, so a later HIDDEN does not remove the screen twice.
                    behavior.callbacks.remove(this)
                    removeSheet()
                }
            }

            override fun onLayoutChanged(view: View) = Unit
        })
        (scrim.getChildAt(0).layoutParams as CoordinatorLayout.LayoutParams).behavior = behavior
        // Called with the behavior already on the sheet.
        createViewDragHelper(behavior, scrim)
        // Set before super.onViewCreated, so applyInsetsToViews and the first render can reach the
        // behavior.
        this.behavior = behavior
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        behavior = null
        super.onDestroyView()
    }

    /**
     * When onCloseRequested is set, it replaces dismiss entirely.
     */
    override fun backPressedAction(): (() -> Unit)? = { onCloseRequested?.invoke() ?: dismiss() }

    private fun removeSheet() {
        // A sheet a navigator opened goes with its back stack entry, so none of it stays behind.
        if (isAdded) with(parentFragmentManager) {
            // Popped only when the top entry bears this fragment's tag and state is not saved;
            // otherwise it is removed by a transaction that allows state loss.
            val opened = backStackEntryCount > 0 && getBackStackEntryAt(backStackEntryCount - 1).name == tag
            if (opened && !isStateSaved) popBackStack() else beginTransaction().remove(this@BottomSheetFragment).commitAllowingStateLoss()
        }
        // Called even when the fragment is no longer added.
        onDismissed?.invoke()
    }
}
