/*
 * Extends the Material bottom sheet behavior so that, once appearances are set, the sheet's size
 * and position come from SquireBottomSheetAppearanceLogic instead of the base expanded and
 * half-expanded states. Drags, nested scrolls and flings end in applyAppearance calls rather than
 * base settling, and setAppearance passes a requested appearance through a pending slot and a
 * relayout request. The appearance logic is reset when the behavior is attached to or detached
 * from layout params and when the view leaves the window. A ScrimInfo sets the scrim color and
 * opacity and whether touches outside the sheet are blocked, and taps outside can dismiss it
 * through a gesture detector.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.logic

import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.privovik.common.lazySet
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.BottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.material.MaterialBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.material.SquireBottomSheetAppearanceLogic
import com.privovik.common.presentation.fragments.bottom_sheet.material.ViewDragHelper
import com.privovik.common.presentation.fragments.bottom_sheet.scrim.ScrimInfo
import com.privovik.common.utils.hideKeyboard
import kotlin.math.max
import kotlin.math.min
import timber.log.Timber

open class SquireBottomSheetBehavior<V : ViewGroup>(
    context: Context
) : MaterialBottomSheetBehavior<V>() {

    /**
     * Resets the appearance logic when the sheet view leaves the window; registered in
     * setViewReference and removed in removeAttachListener.
     */
    private val attachStateListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(vg: View) = Unit
        override fun onViewDetachedFromWindow(vg: View) {
            getAppearanceLogic().reset()
        }
    }

    /**
     * Read by onApplyWindowInsets only when there are no appearances: there a hidden sheet with
     * this flag set is moved to collapsed and the flag is cleared. onDismissRequested also clears
     * it.
     */
    var pendingHide: Boolean = false

    /**
     * Returned by getCollapsedOffset whenever the appearance logic has a current appearance;
     * starts at 0.
     */
    var fallbackPeekHeight = 0

    /**
     * NONE mode gives no synchronization, so concurrent first access from several threads is
     * undefined. The init block already creates it, through setHideableInternal and
     * hasAppearances.
     */
    private val appearanceLogicLazy = lazy(LazyThreadSafetyMode.NONE) {
        SquireBottomSheetAppearanceLogic(this)
    }

    fun getAppearanceLogic(): SquireBottomSheetAppearanceLogic {
        return appearanceLogicLazy.value
    }

    /**
     * True once the appearance list is non-empty; this check selects the appearance-driven path in
     * most overrides below.
     */
    fun hasAppearances(): Boolean {
        return getAppearanceLogic().allAppearances.isNotEmpty()
    }

    /**
     * When appearances exist and the user is dragging, changing hideability ends the drag:
     * applyAppearance runs with zero velocity, the drag helper is cancelled, a settling scroll is
     * stopped and its current Y passed to onViewPositionChanged, and the helper is set to idle.
     * Otherwise only the field changes.
     */
    final override fun setHideableInternal(hideable: Boolean) {
        this.hideable = hideable
        if (hasAppearances() && state == STATE_DRAGGING) {
            // force the current appearance onto the sheet while it is being dragged
            viewRef?.get()?.let { child ->
                val vg = child as V
                getAppearanceLogic().applyAppearance(
                    vg,
                    0f,
                    SquireBottomSheetAppearanceLogic.ApplySource.Other
                )
            }

            viewDragHelper?.let {
                it.cancel()
                if (it.dragState == ViewDragHelper.STATE_SETTLING) {
                    val scroller = it.scroller
                    scroller.getCurrX()
                    scroller.getCurrY()
                    scroller.abortAnimation()
                    scroller.getCurrX()
                    val top = scroller.getCurrY()
                    it.callback.onViewPositionChanged(top)
                }
                it.setDragState(ViewDragHelper.STATE_IDLE)
            }
        }
    }

    /**
     * Hides the keyboard first. If the sheet is already hidden, onViewCaptured is re-run with the
     * current state, which reports view.top to the appearance logic when appearances exist;
     * otherwise collapsed is skipped and the hidden state is requested.
     */
    fun hideSheet() {
        viewRef?.get()?.let {
            it.context.hideKeyboard(it)
        }

        if (state == STATE_HIDDEN) {
            viewRef?.get()?.let { onViewCaptured(it, state) }
        } else {
            setSkipCollapsed(true)
            setState(STATE_HIDDEN)
        }
    }

    companion object {

        /**
         * Requests a layout of the sheet view through postWhenLaidOut. Nothing happens without a
         * view reference, and a view that is not a ViewGroup is passed as null, which
         * postWhenLaidOut ignores.
         */
        private fun refreshViewReference(behavior: SquireBottomSheetBehavior<*>) {
            val reference = behavior.viewRef ?: return
            val view = reference.get() as? ViewGroup

            behavior.postWhenLaidOut(view)
        }
    }

    final override fun onDetachedFromLayoutParams() {
        getAppearanceLogic().reset()
        super.onDetachedFromLayoutParams()
    }

    /**
     * Sets peekHeight back to defaultPeekHeight and does nothing else.
     */
    final override fun resetPeekHeightAuto() {
        peekHeight = defaultPeekHeight
    }

    /**
     * Unregisters the attach listener and drops the view reference, so later viewRef?.get() calls
     * in this class yield null.
     */
    final override fun removeAttachListener() {
        viewRef?.get()?.removeOnAttachStateChangeListener(attachStateListener)
        viewRef = null
    }

    final override fun createViewDragHelper(
        parent: CoordinatorLayout,
        dragCallback: ViewDragHelper.Callback
    ): ViewDragHelper {
        return SquireViewDragHelper(parent, dragCallback)
    }

    /**
     * With automatic peek height, the offset is parentHeight minus peekHeightOffset, raised to at
     * least peekHeightMin and capped at childHeight. For example, peekHeightMin 100, parentHeight
     * 1000, peekHeightOffset 300 and childHeight 500 give max(100, 700) = 700, then min(700, 500)
     * = 500.
     */
    final override fun getExpandedOffset(): Int {
        return if (peekHeightAuto) {
            min(max(peekHeightMin, parentHeight - peekHeightOffset), childHeight)
        } else {
            super.getExpandedOffset()
        }
    }

    /**
     * The reset comes after the base has attached, whereas onDetachedFromLayoutParams resets
     * before the base detaches.
     */
    final override fun onAttachedToLayoutParams(layoutParams: CoordinatorLayout.LayoutParams) {
        super.onAttachedToLayoutParams(layoutParams)
        getAppearanceLogic().reset()
    }

    /**
     * Starts a dismissal by clearing postponeEnterTransition and pendingHide and making the sheet
     * non-hideable, which also ends a drag in progress when appearances exist. With appearances,
     * specialAppearanceForDismiss becomes the only appearance; without them, hideSheet is called.
     */
    fun onDismissRequested() {
        postponeEnterTransition = false
        pendingHide = false
        setHideableInternal(false)

        val v = viewRef?.get()

        // Null when there is no view or no root insets yet.
        val isKeyboardOpen =
            v?.let { ViewCompat.getRootWindowInsets(it)?.isVisible(WindowInsetsCompat.Type.ime()) }

        // Comparing with false hides the keyboard both when the IME is visible and when its
        // visibility is unknown.
        if (isKeyboardOpen != false && v != null) {
            v.context?.let { it.hideKeyboard(v) }
        }

        if (hasAppearances()) {
            val appearanceForDismiss =
                specialAppearanceForDismiss

            setAppearance(appearanceForDismiss)
        } else {
            hideSheet()
        }
    }

    /**
     * While an appearance is current, fallbackPeekHeight replaces the base collapsedOffset field.
     */
    final override fun getCollapsedOffset(): Int {
        return if (getAppearanceLogic().currentAppearance != null) {
            fallbackPeekHeight
        } else {
            collapsedOffset
        }
    }

    final override fun onViewCaptured(view: View, targetState: Int) {
        super.onViewCaptured(view, targetState)
        if (hasAppearances()) {
            getAppearanceLogic().onPositionChanged(view.top)
        }
    }

    /**
     * With appearances, a released drag goes to applyAppearance with its vertical velocity, and
     * base settling is skipped entirely.
     */
    final override fun onViewReleased(releasedChild: View, xVelocity: Float, yVelocity: Float) {
        if (hasAppearances()) {
            getAppearanceLogic().applyAppearance(
                releasedChild,
                yVelocity,
                SquireBottomSheetAppearanceLogic.ApplySource.FromDrag
            )
            return
        }
        super.onViewReleased(releasedChild, xVelocity, yVelocity)
    }

    final override fun setStateInternal(newState: Int) {
        val previousState = state

        // Expanded and half-expanded requests are recorded as collapsed while appearances exist;
        // all other states pass through.
        if (hasAppearances() && (newState == STATE_EXPANDED || newState == STATE_HALF_EXPANDED)) {
            // with appearances the sheet never expands through the base behavior
            super.setStateInternal(STATE_COLLAPSED)
        } else {
            super.setStateInternal(newState)
        }

        // When a drag interrupts settling, the posted settle runnable is removed and its isPosted
        // flag is cleared, so the flag matches that it is no longer queued.
        if (previousState == STATE_SETTLING && state == STATE_DRAGGING) {
            viewRef?.get()?.let { view ->
                settleRunnable?.let {
                    view.removeCallbacks(it)
                    it.isPosted = false
                }
            }
        }
    }

    final override fun setViewReference(view: V) {
        super.setViewReference(view)
        view.addOnAttachStateChangeListener(attachStateListener)
    }

    /**
     * The appearance logic sees each state change before the base notifies its own callbacks.
     */
    final override fun dispatchStateChanged(state: Int) {
        getAppearanceLogic().onStateChanged(state)
        super.dispatchStateChanged(state)
    }

    /**
     * Goes through lazySet with a block that requests a relayout of the sheet view via
     * refreshViewReference.
     */
    var scrimInfo: ScrimInfo? by lazySet(null) {
        refreshViewReference(this@SquireBottomSheetBehavior)
    }

    /**
     * Only fed touches outside the sheet while interaction below is blocked; see onTouchEvent.
     */
    internal val gestureDetector =
        GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true here makes onTouchEvent report the down event as handled, so the rest
            // of the gesture is delivered to this behavior.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            // A tap outside dismisses the sheet only when dismissOnOutsideTap is set; the tap is
            // consumed either way.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (dismissOnOutsideTap) {
                    onDismissRequested()
                }
                return true
            }
        })

    /**
     * Without scrim info the scrim is fully transparent.
     */
    final override fun getScrimOpacity(parent: CoordinatorLayout, child: V): Float {
        return scrimInfo?.opacity ?: 0f
    }

    /**
     * Falls back to black when the scrim info, its color or the resolved value is null.
     */
    final override fun getScrimColor(parent: CoordinatorLayout, child: V): Int {
        return scrimInfo?.color?.resolve(parent.context) ?: Color.BLACK
    }

    /**
     * The scrim info decides when present; otherwise the base rule applies.
     */
    final override fun blocksInteractionBelow(parent: CoordinatorLayout, child: V): Boolean {
        return scrimInfo?.blocksInteraction ?: super.blocksInteractionBelow(parent, child)
    }

    /**
     * True only while onMeasureChild runs; postWhenLaidOut then posts requestLayout instead of
     * calling it during the measure.
     */
    private var isMeasuring = false

    final override fun onMeasureChild(
        parent: CoordinatorLayout,
        child: V,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int
    ): Boolean {
        // Sizes are taken from the specs only when neither dimension is UNSPECIFIED.
        if (MeasureSpec
                .getMode(parentWidthMeasureSpec) != MeasureSpec.UNSPECIFIED && MeasureSpec
                .getMode(
                    parentHeightMeasureSpec
                ) != MeasureSpec.UNSPECIFIED
        ) {
            parentWidth = MeasureSpec.getSize(parentWidthMeasureSpec)
            parentHeight = MeasureSpec.getSize(parentHeightMeasureSpec)
        }

        // Measuring is delegated to the appearance logic, which is told whether appearances exist;
        // finally clears the flag even if measuring throws.
        isMeasuring = true
        return try {
            getAppearanceLogic().measureChild(
                parent,
                child,
                parentWidthMeasureSpec,
                widthUsed,
                parentHeightMeasureSpec,
                hasAppearances()
            )
        } finally {
            isMeasuring = false
        }
    }

    /**
     * The state held before the restore is applied again after super restores, so the saved state
     * does not replace the current one; isRestored is set before that setState call.
     */
    final override fun onRestoreInstanceState(
        parent: CoordinatorLayout,
        child: V,
        state: Parcelable?
    ) {
        val oldState = this.state
        super.onRestoreInstanceState(parent, child, state)
        getAppearanceLogic().isRestored = true
        setState(oldState)
    }

    final override fun onSaveInstanceState(parent: CoordinatorLayout, child: V): Parcelable? {
        // Cleared before super so the saved state carries no save flags.
        saveFlags = 0
        return super.onSaveInstanceState(parent, child)
    }

    /**
     * When appearances exist and the tracked nested scrolling child has just scrolled, the base
     * still runs but its result is dropped, and applyAppearance's result is returned. The velocity
     * is negated because a nested fling's velocityY is positive when the finger moves up, the
     * opposite sign of a downward drag velocity.
     */
    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (hasAppearances()) {
            if (nestedScrollingChildRef?.get() === target && nestedScrolled) {
                nestedScrolled = false
                super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
                return getAppearanceLogic().applyAppearance(
                    child,
                    -velocityY,
                    SquireBottomSheetAppearanceLogic.ApplySource.Other
                )
            }
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    /**
     * With appearances the base handling never runs; an appearance is applied with zero velocity
     * only if the stopped target is the tracked child and it scrolled.
     */
    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        type: Int
    ) {
        if (hasAppearances()) {
            if (nestedScrollingChildRef?.get() === target && nestedScrolled) {
                nestedScrolled = false
                getAppearanceLogic().applyAppearance(
                    child,
                    0f,
                    SquireBottomSheetAppearanceLogic.ApplySource.Other
                )
            }
            return
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    /**
     * Touches the base does not handle go to the gesture detector only when interaction below is
     * blocked and the touch is outside the sheet; otherwise they are not consumed.
     */
    final override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(parent, child, event)
        if (handled) {
            return true
        }

        return if (blocksInteractionBelow(parent, child)
            && !parent.isPointInChildBounds(child, event.x.toInt(), event.y.toInt())
        ) {
            gestureDetector.onTouchEvent(event)
        } else {
            false
        }
    }

    /**
     * Intercepts touches outside the sheet while interaction below is blocked, so they reach
     * onTouchEvent and the gesture detector.
     */
    final override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: V,
        event: MotionEvent
    ): Boolean {
        return super.onInterceptTouchEvent(parent, child, event) || (
            blocksInteractionBelow(
                parent, child
            )
                && !parent.isPointInChildBounds(child, event.x.toInt(), event.y.toInt())
            )
    }

    /**
     * Like scrimInfo, a change goes through lazySet with a block that requests a relayout.
     */
    internal var postponeEnterTransition: Boolean by lazySet(false) {
        refreshViewReference(this@SquireBottomSheetBehavior)
    }

    /**
     * Gets the sheet view on demand through viewRef and is added as the first appearance callback
     * in init.
     */
    private val roundedCornersLogic: RoundedCornersLogic<V> = RoundedCornersLogic { viewRef?.get() }

    /**
     * Requests layout at once unless the view is in a layout pass or this behavior is measuring,
     * in which case the request is posted to run afterwards; a null view is ignored.
     */
    private fun postWhenLaidOut(v: ViewGroup?) {
        if (v != null) {
            val action: (ViewGroup) -> Unit = { it.requestLayout() }
            if (v.isInLayout) {
                v.post {
                    action(v)
                }
            } else if (isMeasuring) {
                v.post {
                    action(v)
                }
            } else {
                action(v)
            }
        }
    }

    /**
     * pendingHide is handled only without appearances: a hidden sheet with the flag set is
     * collapsed once insets arrive, and the flag is cleared whether or not that happened.
     */
    final override fun onApplyWindowInsets(
        insets: WindowInsetsCompat
    ) {
        super.onApplyWindowInsets(insets)

        if (!hasAppearances()) {
            if (pendingHide && state == STATE_HIDDEN) {
                setState(STATE_COLLAPSED)
            }
            pendingHide = false
        }
    }

    var stateName: String = "unknown"

    /**
     * Replaces the whole list; the current and pending appearances are not checked against it
     * here.
     */
    internal fun setAllAppearances(value: List<BottomSheetAppearance>) {
        val l = getAppearanceLogic()
        l.allAppearances = value
    }

    /**
     * Makes the given appearance the only allowed one, then requests it.
     */
    fun setAppearance(bottomSheetAppearance: BottomSheetAppearance) {
        setAllAppearances(listOf(bottomSheetAppearance))
        setAppearanceInternal(bottomSheetAppearance)
    }

    /**
     * Null clears both pending and current. An appearance missing from allAppearances is logged
     * and ignored, and one equal to the pending one changes nothing. Otherwise pending is cleared,
     * and a request equal to the current appearance stops there, so with current A and pending B,
     * a request for A cancels B. Any other appearance becomes pending and a relayout is requested.
     */
    internal fun setAppearanceInternal(appearance: BottomSheetAppearance?) {
        val logic = getAppearanceLogic()

        if (appearance == null) {
            logic.pendingAppearance = null
            logic.currentAppearance = null
            return
        }

        if (!logic.allAppearances.contains(appearance)) {
            Timber.e("appearance $appearance is not a part of all appearances")
            return
        }

        if (logic.pendingAppearance == appearance) {
            return
        }

        logic.pendingAppearance = null

        if (logic.currentAppearance == appearance) {
            return
        }

        logic.pendingAppearance = appearance
        refreshViewReference(logic.behavior)
    }

    /**
     * Keeps callbacks in the order they were added and stores an identical instance only once.
     */
    internal val appearanceCallbacks = LinkedHashSet<AppearanceCallback>()

    /**
     * Observers of appearance transitions: a slide between two appearances with an offset, and a
     * change of the settled appearance with an animated flag.
     */
    interface AppearanceCallback {
        fun onAppearanceSlide(
            fromAppearance: BottomSheetAppearance,
            toAppearance: BottomSheetAppearance,
            slideOffset: Float
        )
        fun onAppearanceChanged(appearance: BottomSheetAppearance, animated: Boolean)
    }

    /**
     * Runs after all the property initializers above, so the appearance logic, the attach listener
     * and roundedCornersLogic already exist when setHideableInternal and setState are called. The
     * sheet starts hidden, hideable and draggable, with automatic peek height and collapsed
     * skipped.
     */
    init {
        maximumVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity

        draggable = true

        setHideableInternal(true)

        // start in hidden state
        setPeekHeight(PEEK_HEIGHT_AUTO)
        setSkipCollapsed(true)
        setState(STATE_HIDDEN)
        appearanceCallbacks.add(roundedCornersLogic)
    }

}
