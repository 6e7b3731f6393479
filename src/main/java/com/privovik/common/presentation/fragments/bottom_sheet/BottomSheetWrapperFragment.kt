/*
 * Builds a bottom sheet fragment from up to three layout resources (header, main and footer)
 * inflated into a wrapper binding, tints its root, then gets a behavior from the subclass's
 * createBehavior and sets it up in initBehavior. The binding and behavior exist only between
 * onCreateView and onDestroyView. Dismissal goes through the behavior's onDismissRequested, and
 * the hidden-state callback later runs onDismissed. A postponed enter transition is recorded in
 * enterPostponed, copied to the behavior during setup, and released by
 * startPostponedEnterTransition.
 */
package com.privovik.common.presentation.fragments.bottom_sheet

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.annotation.LayoutRes
import androidx.core.view.children

import com.privovik.common.insets.BottomInsetConfig
import com.privovik.common.insets.InsetsConfig
import com.privovik.common.insets.applyInsets
import com.privovik.common.lazySet
import com.privovik.common.presentation.databinding.FragmentBottomSheetWrapperBinding
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.fragments.FragmentAnimation
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.WrapContentHeightBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.material.MaterialBottomSheetBehavior
import com.privovik.resources.Color

abstract class BottomSheetWrapperFragment<State : Any, Msg, Deps : Any>(
    @LayoutRes private val headerRes: Int,
    @LayoutRes private val mainRes: Int,
    @LayoutRes private val footerRes: Int,
) : EffektFragment<State, Msg, Deps>() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so headerView and footerView give null
     * outside that span.
     */
    private var binding: FragmentBottomSheetWrapperBinding? = null

    /**
     * Assigned only after initBehavior returns, so it is still null during setup; dismiss and
     * isDismissible changes outside the view lifecycle leave any sheet untouched.
     */
    private var behavior: SquireBottomSheetBehavior<*>? = null

    /**
     * Throws if read before onCreateView stores the behavior or after onDestroyView clears it.
     */
    protected open val bottomSheetBehavior: SquireBottomSheetBehavior<*>
        get() = behavior!!

    // Theme attribute used as the sheet background
    protected open val backgroundColor: Color = Color.ThemeColor(2130969899)

    /**
     * Gives the first child inflated into the header container; first() throws when that container
     * is empty, as it is when headerRes is 0.
     */
    val headerView: View?
        get() = binding?.bottomSheetHeader?.children?.first()

    val footerView: View?
        get() = binding?.bottomSheetFooter?.children?.first()

    protected open val activityWindow: Window get() = requireActivity().window

    private var enterPostponed: Boolean = false

    /**
     * The lambda forwards each new value to the current behavior's isHideable, if one exists; the
     * same flag also gates back-press dismissal.
     */
    open var isDismissible: Boolean by lazySet(true) { dismissible -> behavior?.isHideable = dismissible }

    /**
     * Runs when the sheet reaches the hidden state; by default it calls dismiss().
     */
    private var onDismissed: () -> Unit = ::dismiss

    /**
     * Only while this is true does reaching STATE_HIDDEN trigger onDismissed.
     */
    private var dismissOnHide: Boolean = true

    // region FUNCTIONS

    protected fun dismiss() {
        // Clearing the flag first makes a later startPostponedEnterTransition do nothing.
        enterPostponed = false
        behavior?.onDismissRequested()
    }

    final override fun postponeEnterTransition() {
        // Only records the request; initBehavior copies it to the behavior, so it must come before
        // onCreateView to hold the sheet back.
        enterPostponed = true
    }

    final override fun startPostponedEnterTransition() {
        // The guard makes repeated calls harmless: only the first call after a postpone clears the
        // behavior's flag.
        if (enterPostponed) {
            enterPostponed = false
            behavior?.postponeEnterTransition = false
        }
    }

    // endregion

    //region METHODS

    protected open fun initBehavior(behavior: SquireBottomSheetBehavior<*>, container: ViewGroup) {
        behavior.tag = this::class.java.toString()
        behavior.postponeEnterTransition = enterPostponed
        behavior.setAppearance(WrapContentHeightBottomSheetAppearance())
        with(behavior) {
            val callback =
                object : MaterialBottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(
                        bottomSheet: View,
                        newState: Int,
                    ) {
                        // The callback removes itself before running onDismissed, so a later
                        // hidden state does not dismiss a second time.
                        if (dismissOnHide && newState == MaterialBottomSheetBehavior.STATE_HIDDEN) {
                            callbacks.remove(this)
                            onDismissed.invoke()
                        }
                    }

                    override fun onLayoutChanged(view: View) = Unit
                }
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }
    }

    protected abstract fun createBehavior(): SquireBottomSheetBehavior<*>

    //endregion

    // region EXTENSIONS

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Requires a non-null container; attachToRoot is false, so the returned root is not added
        // to the container here.
        val wrapperBinding = FragmentBottomSheetWrapperBinding.inflate(inflater, container!!, false)
        binding = wrapperBinding
        val root = wrapperBinding.root
        val footerView = wrapperBinding.bottomSheetFooter
        val headerView = wrapperBinding.bottomSheetHeader
        val mainView = wrapperBinding.bottomSheetMain
        // A resource id of 0 means no such section: its container is set to GONE instead of being
        // inflated.
        if (headerRes == 0) {
            headerView.visibility = View.GONE
        } else {
            inflater.inflate(headerRes, headerView, true)
        }
        if (mainRes == 0) {
            mainView.visibility = View.GONE
        } else {
            inflater.inflate(mainRes, mainView, true)
        }
        if (footerRes == 0) {
            footerView.visibility = View.GONE
        } else {
            inflater.inflate(footerRes, footerView, true)
        }
        // Resolved against the current context, so a subclass that overrides backgroundColor
        // changes the sheet tint.
        root.backgroundTintList =
            ColorStateList.valueOf(backgroundColor.resolve(requireContext()))
        // The behavior is created and set up before it is stored in the field.
        val behavior = createBehavior()
        initBehavior(behavior, container)
        this.behavior = behavior
        return binding!!.root
    }

    override fun applyInsetsToViews() {
        // Insets are applied only to the root, with the bottom inset set to Both.
        binding?.root?.applyInsets(InsetsConfig(bottom = BottomInsetConfig.Both))
    }

    override fun onDestroyView() {
        binding = null
        behavior = null
        enterPostponed = false
        super.onDestroyView()
    }

    final override val animation: FragmentAnimation? = null

    fun getPaddedViews(): List<View> =
        throw IllegalStateException("please use applyInsetsToViews method")

    fun getMarginViews(): List<View> =
        throw IllegalStateException("please use applyInsetsToViews method")

    override fun onStart() {
        super.onStart()
        // Hides the keyboard on every start, using the window token of the fragment's view.
        inputMethodManager.value
            .hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Back press dismisses only while isDismissible is true.
     */
    private val backPressCallback: () -> Unit = { if (isDismissible) dismiss() }

    private val locationBuffer = IntArray(2)

    /**
     * Returns the same callback instance on every call.
     */
    override fun backPressedAction(): (() -> Unit)? = backPressCallback

    // endregion
}
