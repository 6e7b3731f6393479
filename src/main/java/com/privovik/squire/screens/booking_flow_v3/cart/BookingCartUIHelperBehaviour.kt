/*
 * Drives a cart bottom sheet and its MotionLayouts across four appearances: hidden, a fixed-height
 * static bar, almost expanded below the top inset, and fully expanded. render maps the cart
 * visibility to one of these appearances and installs all four on the sheet behaviour. For the
 * almost-expanded case it also sets a scrim, attaches footer listeners and starts a coroutine that
 * follows the motion-effects flow. The appearance callback registered in init interpolates the
 * cart, footer, background view, scrim view and fading views while the sheet slides, then snaps
 * them to end values when an appearance settles. motionEnabledState is written by a footer
 * transition listener and read by that coroutine, which turns it into sheet hideability and a cart
 * scroll lock; the reset path sets it back to true.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.TransitionAdapter
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.BottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.ExpandedBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.HiddenBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.StaticBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.logic.NestedScrollingBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.logic.RoundedCornersType
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.scrim.ScrimInfo
import com.privovik.common.utils.context
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentBookingCartBinding
import com.privovik.squire.screens.booking_flow_v3.cart.view.BookingCartBackgroundView
import com.privovik.squireui.utils.hasConstraintSet
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * The sheet callbacks invoke the lambdas when an appearance settles or the motion-effects setting
 * changes. motionEffectsEnabledFlow is called again each time the almost-expanded coroutine is
 * launched, so each launch collects a fresh flow.
 */
internal class BookingCartUIHelperBehaviour(
    behavior: NestedScrollingBottomSheetBehavior<FrameLayout>,
    binding: FragmentBookingCartBinding,
    private val viewsToHideIfMinimized: List<View>,
    private val onCartExpanded: () -> Unit,
    private val onCartMinimized: () -> Unit,
    private val userClickEventsEnable: (Boolean) -> Unit,
    private val backgroundView: BookingCartBackgroundView,
    private val cartScrimView: View,
    private val motionEffectsEnabledFlow: () -> Flow<Boolean>,
) {

    /**
     * Being a data class, two instances are equal when both fields match, which is what lets
     * render skip a repeated call.
     */
    data class RenderState(
        val cartVisibility: BookingCart.State.CartVisibility,
        val additionalInfoHashCode: Int,
    )

    /**
     * Null until the first render, so the first call always passes the equality check in render.
     */
    private var renderState: RenderState? = null
    /**
     * Updated only by non-programmatic appearance changes, and null until the first one, so
     * onCartExpanded and onCartMinimized cannot fire before that.
     */
    private var currentAppearance: BottomSheetAppearance? = null
    private val sheetBehavior = behavior
    private val context: Context = binding.context
    private val footerMotionLayout = binding.footerMotionLayout
    private val cartMotionLayout = binding.cartMotionLayout
    /**
     * Both layouts are driven from the footer's progress by motionContentFooterShowHideAnimation,
     * so they move in step with it.
     */
    private val motionLayouts = listOf(binding.primarySyncedMotionLayout, binding.secondarySyncedMotionLayout)
    private val cartScrollView = binding.cartScrollView

    /**
     * Assigned to the sheet only while the cart is almost expanded; every other render clears it
     * with ScrimInfo.NONE.
     */
    private val scrimInfo = ScrimInfo.fromContext(context)

    private val hiddenAppearance = HiddenBottomSheetAppearance
    /**
     * Its height comes from a dimension resource, so the minimized bar keeps a fixed pixel height
     * on every screen.
     */
    private val staticAppearance = StaticBottomSheetAppearance(
        context.resources.getDimensionPixelSize(R.dimen.cart_root_motion_layout_height),
        true
    )
    /**
     * The top offset is the system top inset plus a margin, e.g. a 24 px inset and a 40 px margin
     * leave the sheet 64 px below the top edge.
     */
    private val almostExpandedAppearance = ExpandedBottomSheetAppearance(
        RoundedCornersType.AlwaysRounded()
    ) { it.systemInsetsTop + context.resources.getDimensionPixelSize(R.dimen.cart_almost_expanded_top_margin) }
    /**
     * The callback tells appearances apart by == against these fields, so each branch matches only
     * these exact instances.
     */
    private val fullyExpandedAppearance = ExpandedBottomSheetAppearance()

    /**
     * Non-null while the almost-expanded coroutine runs, which stops render from launching a
     * second collector; resetAlmostExpandedState cancels it and sets it back to null.
     */
    private var almostExpandedJob: Job? = null

    /**
     * Starts true and goes false only while a footer transition is in progress (see the listener
     * below); a StateFlow only emits when the value changes.
     */
    private val motionEnabledState = MutableStateFlow(true)

    /**
     * Lazy so that each .value returns the same listener object, which lets
     * removeTransitionListener remove exactly the instance that was added.
     */
    private val motionContentDisableScrollWhileSwipeToDelete = lazy {
        object : TransitionAdapter() {
            /**
             * When the footer settles on the end set of footer_sheet_state_up, the listener
             * selects that transition again at progress 1 and re-enables motion, which unlocks
             * scrolling and hiding in setupAlmostExpandedActions.
             */
            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                val footerEndState = motionLayout.getTransition(R.id.footer_sheet_state_up).endConstraintSetId
                if (currentId == footerEndState) {
                    motionLayout.setTransition(R.id.footer_sheet_state_up)
                    motionLayout.setProgress(1f)
                    motionEnabledState.value = true
                }
            }

            /**
             * A transition that starts while the hasConstraintSet check for footer_sheet_state_up
             * fails turns motion off until completion, so the collector locks cart scrolling and
             * makes the sheet non-hideable during it.
             */
            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
                if (!hasConstraintSet(R.id.footer_sheet_state_up, motionLayout)) {
                    motionEnabledState.value = false
                }
            }
        }
    }

    /**
     * Mirrors the footer's progress onto both synced layouts and is attached only in the
     * almost-expanded state; lazy for the same add/remove identity as the listener above.
     */
    private val motionContentFooterShowHideAnimation = lazy {
        object : TransitionAdapter() {
            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                if (!hasConstraintSet(R.id.footer_sheet_state_up, motionLayout)) {
                    return
                }
                // On completion, snaps the synced layouts to 0 if the footer stopped on the start
                // set of footer_sheet_state_up, and to 1 on any other set.
                val footerEndState = motionLayout.getTransition(R.id.footer_sheet_state_up).startConstraintSetId
                if (currentId == footerEndState) {
                    motionLayouts.forEach { layout -> layout.setProgress(0f) }
                } else {
                    motionLayouts.forEach { layout -> layout.setProgress(1f) }
                }
            }

            /**
             * Copies each intermediate progress value, e.g. footer at 0.35 puts both synced
             * layouts at 0.35.
             */
            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
                if (!hasConstraintSet(R.id.footer_sheet_state_up, motionLayout)) {
                    return
                }
                motionLayouts.forEach { layout ->
                    layout.setProgress(progress)
                }
            }
        }
    }

    /**
     * Maps each appearance to the cart transition id compared during slides; the hidden appearance
     * has no id and returns null.
     */
    private fun BottomSheetAppearance.cartMotionTransitionId(): Int? = when (this) {
        fullyExpandedAppearance -> R.id.cart_sheet_state_up
        almostExpandedAppearance -> R.id.cart_sheet_state_middle
        staticAppearance -> R.id.cart_sheet_state_down
        else -> null
    }

    /**
     * setTransition is called only when hasConstraintSet reports false for the id, so repeated
     * calls during a slide do not reselect a transition that already passes the check.
     */
    private fun MotionLayout.setTransitionIfNeeded(transitionId: Int) {
        if (!hasConstraintSet(transitionId, this)) {
            setTransition(transitionId)
        }
    }

    /**
     * removeTransitionListener returns true only if the listener was attached, so the synced
     * layouts are reset to 0 only when the almost-expanded footer animation had been driving them.
     */
    private fun resetFooterProgress() {
        if (footerMotionLayout.removeTransitionListener(motionContentFooterShowHideAnimation.value)) {
            motionLayouts.forEach { layout -> layout.setProgress(0f) }
        }
    }

    /**
     * A duration of 0 makes the change immediate; slide callbacks use it so the alpha follows the
     * finger frame by frame, and settled changes use 300 ms.
     */
    private fun animateBackgroundAlpha(alpha: Float, animated: Boolean) {
        viewsToHideIfMinimized.forEach { view ->
            view.animate()
                .alpha(alpha)
                .setDuration(if (animated) 300L else 0L)
                .start()
        }
    }

    /**
     * Fully expanded sits at the end of the no-elevation transition; static and hidden sit at the
     * start of the middle transition.
     */
    private fun updateCartMotionForAppearance(appearance: BottomSheetAppearance, animated: Boolean) {
        val motionLayout = cartMotionLayout
        if (appearance == fullyExpandedAppearance) {
            motionLayout.setTransitionIfNeeded(R.id.cart_sheet_state_middle_no_elevation)
            motionLayout.setProgress(1f)
        } else if (appearance == almostExpandedAppearance) {
            // Without animation the middle transition is selected and jumped to its end.
            if (!animated) {
                motionLayout.setTransitionIfNeeded(R.id.cart_sheet_transition_middle)
                motionLayout.setProgress(1f)
                return
            }

            when {
                // With animation, only the progress changes on whichever transition is already in
                // place: the end of the middle transition, or the start of the no-elevation one.
                // If neither check passes, nothing changes.
                hasConstraintSet(R.id.cart_sheet_transition_middle, motionLayout) -> {
                    motionLayout.setProgress(1f)
                }

                hasConstraintSet(R.id.cart_sheet_state_middle_no_elevation, motionLayout) -> {
                    motionLayout.setProgress(0f)
                }
            }
        } else if (appearance == staticAppearance) {
            motionLayout.setTransitionIfNeeded(R.id.cart_sheet_transition_middle)
            motionLayout.setProgress(0f)
        } else if (appearance == hiddenAppearance) {
            motionLayout.setTransitionIfNeeded(R.id.cart_sheet_transition_middle)
            motionLayout.setProgress(0f)
        }
    }

    /**
     * Both expanded appearances put the footer at the end of footer_sheet_state_up, and static and
     * hidden put it at the start.
     */
    private fun updateFooterForAppearance(appearance: BottomSheetAppearance) {
        val motionLayout = footerMotionLayout
        if (appearance == fullyExpandedAppearance) {
            motionLayout.setTransitionIfNeeded(R.id.footer_sheet_state_up)
            motionLayout.setProgress(1f)
        } else if (appearance == almostExpandedAppearance) {
            motionLayout.setTransitionIfNeeded(R.id.footer_sheet_state_up)
            motionLayout.setProgress(1f)
        } else if (appearance == staticAppearance) {
            motionLayout.setTransitionIfNeeded(R.id.footer_sheet_state_up)
            motionLayout.setProgress(0f)
        } else if (appearance == hiddenAppearance) {
            motionLayout.setTransitionIfNeeded(R.id.footer_sheet_state_up)
            motionLayout.setProgress(0f)
        }
    }

    /**
     * Registered in init, this callback does the frame-by-frame interpolation in onAppearanceSlide
     * and the final snap in onAppearanceChanged.
     */
    private val appearanceCallback = object : SquireBottomSheetBehavior.AppearanceCallback {
        override fun onAppearanceSlide(
            fromAppearance: BottomSheetAppearance,
            toAppearance: BottomSheetAppearance,
            slideOffset: Float,
        ) {
            // True for either direction between static and almost expanded, e.g. from static to
            // almost or from almost to static.
            val staticToAlmostExpanded = (fromAppearance == staticAppearance || toAppearance == staticAppearance)
                && (fromAppearance == almostExpandedAppearance || toAppearance == almostExpandedAppearance)
            if (staticToAlmostExpanded) {
                // Interpolate between StaticAppearance <-> AlmostExpandedAppearance
                val reversed = fromAppearance == staticAppearance
                // Alpha follows the direction of travel: from static at offset 0.3 gives 0.3, and
                // from almost expanded at offset 0.3 gives 0.7.
                val alpha = if (reversed) {
                    slideOffset
                } else {
                    1f - slideOffset
                }

                animateBackgroundAlpha(alpha, animated = false)
            } else if (toAppearance == hiddenAppearance) {
                // Fade the background out while sliding towards HiddenAppearance
                val startAlpha = viewsToHideIfMinimized.first().alpha

                // The fade finishes by the halfway point, e.g. offset 0.25 gives 0.5 and any
                // offset from 0.5 up gives 0. min keeps it from rising above the first view's
                // current alpha, and first() throws on an empty list.
                val validOffset = max(0f, 1f - 2 * slideOffset)
                val alpha = min(startAlpha, validOffset)

                animateBackgroundAlpha(alpha, animated = false)
            }

            // The cart interpolates within whichever transition passes the check: middle for
            // static and almost expanded, no-elevation for almost and fully expanded.
            if (hasConstraintSet(R.id.cart_sheet_transition_middle, cartMotionLayout)) {
                val previousMotionId = fromAppearance.cartMotionTransitionId()
                val newMotionId = toAppearance.cartMotionTransitionId()
                // Skipped when neither end maps to a cart id.
                if (previousMotionId != null || newMotionId != null) {
                    when {
                        // Equal ids mean the sheet is sliding within one state, so the cart snaps
                        // to that state's position instead of interpolating.
                        previousMotionId == newMotionId -> updateCartMotionForAppearance(fromAppearance, animated = true)

                        // Going up from static follows the offset directly, e.g. offset 0.4 puts
                        // the cart at 0.4; going down inverts it, giving 0.6.
                        previousMotionId == R.id.cart_sheet_state_down && newMotionId == R.id.cart_sheet_state_middle -> {
                            cartMotionLayout.setProgress(slideOffset)
                        }

                        previousMotionId == R.id.cart_sheet_state_middle && newMotionId == R.id.cart_sheet_state_down -> {
                            cartMotionLayout.setProgress(1f - slideOffset)
                        }

                        // Coming from hidden, which maps to null, the cart is pinned to the start
                        // or end of the middle transition and not interpolated.
                        previousMotionId == null && newMotionId == R.id.cart_sheet_state_down -> {
                            cartMotionLayout.setProgress(0f)
                        }

                        previousMotionId == null && newMotionId == R.id.cart_sheet_state_middle -> {
                            cartMotionLayout.setProgress(1f)
                        }
                    }
                }
            } else if (hasConstraintSet(R.id.cart_sheet_state_middle_no_elevation, cartMotionLayout)) {
                val previousMotionId = fromAppearance.cartMotionTransitionId()
                val newMotionId = toAppearance.cartMotionTransitionId()
                if (previousMotionId != null || newMotionId != null) {
                    when {
                        previousMotionId == newMotionId -> updateCartMotionForAppearance(fromAppearance, animated = true)

                        previousMotionId == R.id.cart_sheet_state_middle && newMotionId == R.id.cart_sheet_state_up -> {
                            cartMotionLayout.setProgress(slideOffset)
                        }

                        previousMotionId == R.id.cart_sheet_state_up && newMotionId == R.id.cart_sheet_state_middle -> {
                            cartMotionLayout.setProgress(1f - slideOffset)
                        }
                    }
                }
            }

            // The footer interpolates only between static and almost expanded; any slide touching
            // full expansion pins it at the end of footer_sheet_state_up.
            if (fromAppearance != fullyExpandedAppearance &&
                toAppearance != fullyExpandedAppearance
            ) {
                // Local mapping just for the footer; fully expanded is excluded by the enclosing
                // condition and hidden maps to null.
                fun BottomSheetAppearance.footerMotionTransitionId(): Int? = when (this) {
                    almostExpandedAppearance -> R.id.footer_sheet_state_middle
                    staticAppearance -> R.id.footer_sheet_state_down
                    else -> null
                }

                if (hasConstraintSet(R.id.footer_sheet_state_up, footerMotionLayout)) {
                    val previousMotionId = fromAppearance.footerMotionTransitionId()
                    val newMotionId = toAppearance.footerMotionTransitionId()
                    if (previousMotionId != null || newMotionId != null) {
                        when {
                            previousMotionId == newMotionId -> updateFooterForAppearance(fromAppearance)

                            previousMotionId == R.id.footer_sheet_state_down && newMotionId == R.id.footer_sheet_state_middle -> {
                                footerMotionLayout.setProgress(slideOffset)
                            }

                            previousMotionId == R.id.footer_sheet_state_middle && newMotionId == R.id.footer_sheet_state_down -> {
                                footerMotionLayout.setProgress(1f - slideOffset)
                            }

                            previousMotionId == null && newMotionId == R.id.footer_sheet_state_down -> {
                                footerMotionLayout.setProgress(0f)
                            }

                            previousMotionId == null && newMotionId == R.id.footer_sheet_state_middle -> {
                                footerMotionLayout.setProgress(1f)
                            }
                        }
                    }
                } else {
                    // When the footer_sheet_state_up check fails, the transition is selected again
                    // at progress 1, regardless of which appearances the sheet is between.
                    footerMotionLayout.setTransition(R.id.footer_sheet_state_up)
                    footerMotionLayout.setProgress(1f)
                }
            } else {
                footerMotionLayout.setTransitionIfNeeded(R.id.footer_sheet_state_up)
                footerMotionLayout.setProgress(1f)
            }

            // The background view and the scrim view both rise with the offset when leaving static
            // in any direction, and fall as 1 − offset from almost expanded to static; other
            // slides leave them unchanged.
            if (fromAppearance == staticAppearance) {
                backgroundView.setProgress(slideOffset)
            } else if (fromAppearance == almostExpandedAppearance && toAppearance == staticAppearance) {
                backgroundView.setProgress(1f - slideOffset)
            }

            if (fromAppearance == staticAppearance) {
                cartScrimView.alpha = slideOffset
            } else if (fromAppearance == almostExpandedAppearance && toAppearance == staticAppearance) {
                cartScrimView.alpha = 1f - slideOffset
            }
        }

        // Runs once an appearance settles, setting every piece to its end value for that
        // appearance; programmatic is true when the change did not come from the user.
        override fun onAppearanceChanged(appearance: BottomSheetAppearance, programmatic: Boolean) {
            if (appearance == fullyExpandedAppearance) {
                animateBackgroundAlpha(alpha = 1f, animated = true)
            } else if (appearance == almostExpandedAppearance) {
                animateBackgroundAlpha(alpha = 1f, animated = true)
                // The expand and minimize callbacks fire only for user-driven moves between static
                // and almost expanded, compared with the previous user-reached appearance before
                // it is overwritten below.
                if (!programmatic && currentAppearance == staticAppearance) {
                    onCartExpanded()
                }
            } else if (appearance == staticAppearance) {
                animateBackgroundAlpha(alpha = 0f, animated = true)
                if (!programmatic && currentAppearance == almostExpandedAppearance) {
                    onCartMinimized()
                }
            } else if (appearance == hiddenAppearance) {
                animateBackgroundAlpha(alpha = 0f, animated = true)
            }

            // Programmatic changes do not update currentAppearance, so a later user move is
            // compared with the last user-reached appearance.
            if (!programmatic) {
                currentAppearance = appearance
            }

            // Passes animated = programmatic, so a user-settled almost-expanded state takes the
            // non-animated branch and reselects the middle transition.
            updateCartMotionForAppearance(appearance, animated = programmatic)
            updateFooterForAppearance(appearance)

            // The background view ends at 1 for both expanded appearances and at 0 for static and
            // hidden.
            if (appearance == fullyExpandedAppearance) {
                backgroundView.setProgress(1f)
            } else if (appearance == almostExpandedAppearance) {
                if (programmatic) {
                    if (hasConstraintSet(R.id.cart_sheet_transition_middle, cartMotionLayout)) {
                        backgroundView.setProgress(1f)
                    } else if (hasConstraintSet(R.id.cart_sheet_state_middle_no_elevation, cartMotionLayout)) {
                        backgroundView.setProgress(1f)
                    }
                } else {
                    backgroundView.setProgress(1f)
                }
            } else if (appearance == staticAppearance) {
                backgroundView.setProgress(0f)
            } else if (appearance == hiddenAppearance) {
                backgroundView.setProgress(0f)
            }

            // The cart scrim view is fully shown in both expanded appearances and hidden in the
            // other two.
            if (appearance == fullyExpandedAppearance || appearance == almostExpandedAppearance) {
                cartScrimView.alpha = 1f
            } else if (appearance == staticAppearance || appearance == hiddenAppearance) {
                cartScrimView.alpha = 0f
            }
        }
    }

    /**
     * Registering in init means slides and changes reach the callback even before the first
     * render.
     */
    init {
        this.sheetBehavior.appearanceCallbacks.add(appearanceCallback)
    }

    /**
     * Moves the sheet to the appearance of the cart's visibility: hidden, minimized to its bar, or
     * open over the screen, where its scrim stops touches below and the footer's motion effects run.
     * A render with the same visibility and order does nothing.
     */
    fun render(coroutineScope: CoroutineScope, apptOrderKey: Int, cartVisibility: BookingCart.State.CartVisibility) {
        // apptOrderKey is stored as additionalInfoHashCode, so a new key alone forces a re-render
        // with the same visibility.
        val newRenderState = RenderState(cartVisibility, apptOrderKey)
        if (newRenderState == renderState) return
        renderState = newRenderState
        // Every Minimized value, whatever it carries, maps to the static appearance.
        val appearance = when (cartVisibility) {
            BookingCart.State.CartVisibility.Hidden -> hiddenAppearance
            is BookingCart.State.CartVisibility.Minimized -> staticAppearance
            BookingCart.State.CartVisibility.Expanded -> almostExpandedAppearance
        }
        // All four appearances are installed on every render that gets past the equality check,
        // before the target appearance is applied.
        sheetBehavior.setAllAppearances(listOf(hiddenAppearance, staticAppearance, almostExpandedAppearance, fullyExpandedAppearance))
        sheetBehavior.setAppearanceInternal(appearance)
        // Only the almost-expanded appearance gets the scrim, the footer animation listener and
        // the effects coroutine; every other appearance runs the reset path.
        if (appearance == almostExpandedAppearance) {
            sheetBehavior.scrimInfo = scrimInfo
            updateFooterAnimation()
            // A job that is still running is reused, so staying almost expanded with a new
            // apptOrderKey does not start a second collector.
            if (almostExpandedJob == null) {
                almostExpandedJob = coroutineScope.launch { setupAlmostExpandedActions() }
            }
        } else {
            // Order matters: resetAlmostExpandedState cancels the collector before restoring
            // hideability and scrolling, so the collector cannot overwrite them afterwards.
            sheetBehavior.scrimInfo = ScrimInfo.NONE
            resetAlmostExpandedState()
            resetFooterProgress()
        }
    }

    /**
     * Undoes everything the almost-expanded coroutine may have set: listener, footer interaction,
     * hideability, scroll lock and motion flag.
     */
    private fun resetAlmostExpandedState() {
        almostExpandedJob?.cancel()
        almostExpandedJob = null
        footerMotionLayout.apply {
            removeTransitionListener(motionContentDisableScrollWhileSwipeToDelete.value)
            isInteractionEnabled = false
        }
        this.sheetBehavior.apply {
            setHideableInternal(true)
        }
        cartScrollView.scrollEnabled = true
        motionEnabledState.value = true
    }

    /**
     * If the listener was not already attached and the footer sits on the end set of
     * footer_sheet_state_up, the synced layouts are first set to 1. Removing before adding keeps a
     * single registration.
     */
    private fun updateFooterAnimation() {
        if (!footerMotionLayout.removeTransitionListener(motionContentFooterShowHideAnimation.value)) {
            val currentFooterMotionState = footerMotionLayout.getTransition(R.id.footer_sheet_state_up).endConstraintSetId
            if (footerMotionLayout.currentState == currentFooterMotionState) {
                motionLayouts.forEach { layout -> layout.setProgress(1f) }
            }
        }
        footerMotionLayout.addTransitionListener(motionContentFooterShowHideAnimation.value)
    }

    /**
     * Suspends for as long as the job lives. collectLatest cancels the block for the previous
     * value whenever the effects flow emits a new, different value.
     */
    private suspend fun setupAlmostExpandedActions() {
        motionEffectsEnabledFlow().distinctUntilChanged().collectLatest {
            // With effects off, footer interaction and its listener are removed, the sheet becomes
            // non-hideable and scrolling stays enabled.
            if (!it) {
                footerMotionLayout.apply {
                    removeTransitionListener(motionContentDisableScrollWhileSwipeToDelete.value)
                    isInteractionEnabled = false
                }
                this.sheetBehavior.apply {
                    setHideableInternal(false)
                }
                cartScrollView.scrollEnabled = true
                footerMotionLayout.apply {
                    // If the footer fails the footer_sheet_state_up check, it is put back at that
                    // transition's end, user clicks are re-enabled and motion is marked on again.
                    if (!hasConstraintSet(R.id.footer_sheet_state_up, this)) {
                        setTransition(R.id.footer_sheet_state_up)
                        setProgress(1f)
                        userClickEventsEnable(true)
                        motionEnabledState.value = true
                    }
                }
            } else {
                // With effects on, the footer accepts touches and the listener above starts
                // toggling motionEnabledState.
                footerMotionLayout.apply {
                    isInteractionEnabled = true
                    addTransitionListener(motionContentDisableScrollWhileSwipeToDelete.value)
                }

                // A StateFlow's collect never completes on its own, so this block runs until
                // collectLatest cancels it or the job is cancelled. It first applies the current
                // value: true makes the sheet hideable and the cart scrollable, and false does the
                // opposite.
                motionEnabledState.collect { almostExpanded ->
                    this.sheetBehavior.apply {
                        setHideableInternal(almostExpanded)
                    }
                    cartScrollView.scrollEnabled = almostExpanded
                }
            }
        }
    }
}
