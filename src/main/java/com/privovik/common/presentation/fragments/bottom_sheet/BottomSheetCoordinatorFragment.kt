package com.privovik.common.presentation.fragments.bottom_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.AttrRes
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.material.MaterialBottomSheetBehavior
import com.privovik.resources.Color
import logging.Logger

/**
 * A screen that lives in a bottom sheet over the screens below it, for as long as its parent: a
 * scrim overlay, then the sheet with the content from fragmentResId, in a coordinator that lets
 * touches through where neither is shown. The sheet moves between the appearances its behavior is
 * given; back hides it.
 */
abstract class BottomSheetCoordinatorFragment<State, Msg, Deps>(
    @LayoutRes private val fragmentResId: Int,
) : EffektFragment<State, Msg, Deps>() {

    var sheetBehavior: SquireBottomSheetBehavior<FrameLayout>? = null
        private set

    private var content: View? = null

    /**
     * The sheet's background.
     */
    protected abstract val color: Color

    /**
     * Whether touches on the sheet stop there instead of reaching the screen below.
     */
    var blockClickThroughs: Boolean = false

    /**
     * Whether the sheet's context comes from a dynamic feature's split; the app has no such split.
     */
    var inSplitCompatModeWithDynamicFeature: Boolean = false

    private var cantGoBackWithInvisibleSheet = true

    /**
     * Hides the sheet on back; enabled while the view exists.
     */
    var onBackPressedCallback: OnBackPressedCallback? = null
        private set

    protected abstract fun createBehavior(): SquireBottomSheetBehavior<FrameLayout>

    open fun requireBehavior(): SquireBottomSheetBehavior<*> = sheetBehavior!!

    fun contentView(): View? = content

    /**
     * Whether back stays with the sheet while it is hidden; otherwise back goes on to the screens
     * below.
     */
    fun setCantGoBackWithInvisibleSheet(value: Boolean) {
        cantGoBackWithInvisibleSheet = value
    }

    /**
     * Called once the behavior is made, before the sheet is laid out.
     */
    open fun setupBehavior(behavior: SquireBottomSheetBehavior<*>, container: ViewGroup?) {
        // Hideable, so the sheet can reach STATE_HIDDEN, which onDismissed waits for.
        behavior.isHideable = true
        behavior.callbacks.add(object : MaterialBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == MaterialBottomSheetBehavior.STATE_HIDDEN) onDismissed()
            }

            override fun onLayoutChanged(view: View) = Unit
        })
    }

    /**
     * The sheet went out of sight.
     */
    open fun onDismissed() = Unit

    fun resolveColor(@AttrRes attr: Int): Int = Color.ThemeColor(attr).resolve(requireContext())

    /**
     * A view over the screens below the sheet, in color and see-through until the sheet's helpers
     * show it.
     */
    fun createScrimViewOverlay(color: Color): View {
        val coordinator = requireView() as ViewGroup
        // Needs the view, so it can only be called after onCreateView.
        return View(requireContext()).also {
            it.setBackgroundColor(color.resolve(requireContext()))
            it.alpha = 0f
            // Index 0 puts the scrim beneath the sheet.
            coordinator.addView(it, 0, CoordinatorLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }

    /**
     * Dispatches the message and notes it in the log.
     */
    fun sendMsgAndReport(msg: Msg) {
        Logger.d("${this::class.java.simpleName}: $msg")
        dispatch(msg)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val coordinator = CoordinatorLayout(inflater.context)
        val sheet = FrameLayout(inflater.context)
        sheet.setBackgroundColor(color.resolve(inflater.context))
        // Read only here, so blockClickThroughs must be set before the view is made.
        sheet.isClickable = blockClickThroughs
        // inflate returns the sheet when it attaches, so the inflated root is taken as the sheet's
        // first child.
        content = inflater.inflate(fragmentResId, sheet, true).let { sheet.getChildAt(0) }
        val behavior = createBehavior()
        coordinator.addView(sheet, CoordinatorLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).also { it.behavior = behavior })
        // Set before setupBehavior, so requireBehavior works inside it.
        sheetBehavior = behavior
        setupBehavior(behavior, container)
        return coordinator
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val behavior = sheetBehavior ?: return
                if (behavior.state != MaterialBottomSheetBehavior.STATE_HIDDEN) {
                    behavior.onDismissRequested()
                } else if (!cantGoBackWithInvisibleSheet) {
                    // Disabled for this one dispatch, so back skips this callback and goes on to
                    // the next; it is enabled again afterwards.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        }
        // Added before super.onViewCreated. The dispatcher runs the latest-added enabled callback
        // first, so one from backPressedAction takes back ahead of this one.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
        onBackPressedCallback = callback
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // The fragment outlives its view, so the objects bound to the view are dropped here.
        sheetBehavior = null
        content = null
        onBackPressedCallback = null
        super.onDestroyView()
    }
}
