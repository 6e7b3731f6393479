/*
 * Keeps a sheet view at the bottom of a CoordinatorLayout and moves it in two ways: touch drags
 * through a ViewDragHelper, and nested scrolls from the first nested-scrolling descendant. It then
 * settles the sheet to a state. onLayoutChild records the parent and child sizes and derives the
 * expanded and collapsed offsets, which getOffsetForState, onViewReleased and startSettling all
 * read, so offsets stay 0 until the first layout. An animated settle posts SettleRunnable each
 * frame until the drag helper stops, and then sets the target state. Every state change goes
 * through setStateInternal, which tells the callbacks.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.material;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.customview.view.AbsSavedState;

import com.privovik.common.presentation.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The project's bottom sheet behavior, after material's BottomSheetBehavior: it lays the sheet out
 * at the bottom of a CoordinatorLayout, drags it with touches and nested scrolls, and settles it to
 * the expanded, collapsed or hidden state. Offsets are the height of the sheet shown above the
 * parent's bottom edge, so the sheet's top is parentHeight minus the offset.
 */
public class MaterialBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * These values are written into SavedState parcels and compared again on restore, so each
     * constant must keep its number.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;

    /**
     * Passed to setPeekHeight, this switches to the peek worked out at layout; any other negative
     * value is clamped to 0.
     */
    public static final int PEEK_HEIGHT_AUTO = -1;

    /**
     * Bit flags for saveFlags that choose which settings onRestoreInstanceState takes back;
     * SAVE_ALL has every bit set, and the state itself is restored whatever the flags.
     */
    public static final int SAVE_PEEK_HEIGHT = 0x1;
    public static final int SAVE_HIDEABLE = 0x2;
    public static final int SAVE_SKIP_COLLAPSED = 0x4;
    public static final int SAVE_ALL = -1;

    // A release faster than this, in pixels per second, goes on in its direction.
    private static final int SIGNIFICANT_VELOCITY = 500;
    // How far a release is projected by its velocity before the nearest state is taken.
    private static final float RELEASE_FRICTION = 0.1f;

    /**
     * Told of the sheet's state changes, slides and layouts.
     */
    public abstract static class BottomSheetCallback {

        /**
         * Called from setStateInternal only when the state really changes and the sheet view is
         * still referenced.
         */
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        /**
         * slideOffset is the part of the sheet shown, from 0 when hidden to 1 when all of it shows.
         */
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }

        /**
         * Called at the end of each onLayoutChild, once the sheet has been placed for its state.
         */
        public void onLayoutChanged(@NonNull View bottomSheet) {
        }
    }

    /**
     * Each dispatch walks a copy of this list, so a callback added or removed during a dispatch
     * takes effect from the next one.
     */
    @NonNull
    public final List<BottomSheetCallback> callbacks = new ArrayList<>();

    // Names the sheet's owner, for logs.
    @Nullable
    public String tag;

    /**
     * Assigned through setStateInternal, except onRestoreInstanceState, which writes it directly
     * and tells no callback.
     */
    protected int state = STATE_COLLAPSED;
    protected boolean hideable;
    protected boolean skipCollapsed;
    protected boolean draggable = true;
    // Read by subclasses that take taps outside the sheet.
    protected boolean dismissOnOutsideTap = true;
    protected int saveFlags = SAVE_ALL;
    /**
     * Read at the first layout and used to cap the velocity in getYVelocity; it is 0 until then.
     */
    protected int maximumVelocity;

    /**
     * When true, every layout replaces peekHeight with defaultPeekHeight.
     */
    protected boolean peekHeightAuto;
    protected int peekHeight;
    protected int defaultPeekHeight;
    /**
     * Lower bound for the auto peek, read from a dimension resource at the first layout.
     */
    protected int peekHeightMin;
    /**
     * Top system bar inset; the expanded offset is kept below the parent height by this amount.
     */
    protected int peekHeightOffset;
    /**
     * min(peekHeight, expanded offset), recomputed on each layout.
     */
    protected int collapsedOffset;

    /**
     * Sizes from the last layout; all offset and slide math uses them.
     */
    protected int parentWidth;
    protected int parentHeight;
    protected int childHeight;

    @Nullable
    protected WeakReference<V> viewRef;
    @Nullable
    protected WeakReference<View> nestedScrollingChildRef;
    /**
     * Created in onLayoutChild and dropped whenever the layout params attach or detach.
     */
    @Nullable
    protected ViewDragHelper viewDragHelper;
    @Nullable
    protected SettleRunnable settleRunnable = new SettleRunnable();
    /**
     * Marks that onNestedPreScroll ran for the current nested scroll, so onStopNestedScroll knows
     * to settle.
     */
    protected boolean nestedScrolled;

    @Nullable
    private VelocityTracker velocityTracker;
    /**
     * Set only when a down lands on the scrolling content; getYVelocity and tryCaptureView read
     * it.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Y of the latest down, used to check against the touch slop.
     */
    private int initialY;
    /**
     * True for a gesture that starts outside both the sheet and its content, or on a hidden or
     * non-draggable sheet; such a gesture is not intercepted.
     */
    private boolean ignoreEvents;
    /**
     * While true, tryCaptureView refuses the sheet so the content keeps the gesture.
     */
    private boolean touchingScrollingChild;

    public int getState() {
        return state;
    }

    /**
     * Settles a laid out sheet to the state, or takes the state at once before the first layout.
     */
    public void setState(int state) {
        // Only drags and settles enter these two states.
        if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            throw new IllegalArgumentException("STATE_" + (state == STATE_DRAGGING ? "DRAGGING" : "SETTLING")
                    + " should not be set externally.");
        }
        V child = viewRef == null ? null : viewRef.get();
        // With no view or before layout the offsets are not known yet, so the state is only
        // stored; the next onLayoutChild places the sheet at getOffsetForState.
        if (child == null || !ViewCompat.isLaidOut(child)) {
            setStateInternal(state);
            return;
        }
        startSettling(child, state, getOffsetForState(state), true);
    }

    public boolean isHideable() {
        return hideable;
    }

    /**
     * Whether the user may drag or fling the sheet away; setState may hide it either way.
     */
    public void setHideable(boolean hideable) {
        setHideableInternal(hideable);
    }

    /**
     * Only the field changes; nothing is laid out or settled again, so a sheet that is hidden now
     * stays hidden.
     */
    public void setHideableInternal(boolean hideable) {
        this.hideable = hideable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        this.skipCollapsed = skipCollapsed;
    }

    /**
     * The layout request lets onLayoutChild recompute collapsedOffset and move a sheet that is
     * resting in its state.
     */
    public void setPeekHeight(int peekHeight) {
        if (peekHeight == PEEK_HEIGHT_AUTO) {
            peekHeightAuto = true;
            // Before any layout defaultPeekHeight is still 0, so the peek is 0 until layout sets
            // it.
            resetPeekHeightAuto();
        } else {
            peekHeightAuto = false;
            this.peekHeight = Math.max(0, peekHeight);
        }
        V child = viewRef == null ? null : viewRef.get();
        if (child != null) {
            child.requestLayout();
        }
    }

    /**
     * Puts the auto peek height in place; the default is worked out from the parent at layout.
     */
    protected void resetPeekHeightAuto() {
        peekHeight = defaultPeekHeight;
    }

    /**
     * The whole child shows, but never more than the parent minus the top inset: with parent 2000
     * and inset 80, a child of 2500 gives 1920 (top at 80) and a child of 600 gives 600 (top at
     * 1400).
     */
    protected int getExpandedOffset() {
        return Math.min(childHeight, parentHeight - peekHeightOffset);
    }

    protected int getCollapsedOffset() {
        return collapsedOffset;
    }

    /**
     * Half-expanded is the integer midpoint, so expanded 1200 and collapsed 400 give 800; hidden 0
     * puts the top at parentHeight, and the moving states fall to collapsed.
     */
    private int getOffsetForState(int state) {
        switch (state) {
            case STATE_EXPANDED:
                return getExpandedOffset();
            case STATE_HALF_EXPANDED:
                return (getExpandedOffset() + getCollapsedOffset()) / 2;
            case STATE_HIDDEN:
                return 0;
            default:
                return getCollapsedOffset();
        }
    }

    protected void setViewReference(@NonNull V view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * With the reference gone, the next onLayoutChild binds the child again and reads
     * peekHeightMin and the fling velocity again.
     */
    protected void removeAttachListener() {
        viewRef = null;
    }

    /**
     * Subclasses can override this to supply their own helper; it is called once per attachment.
     */
    @NonNull
    protected ViewDragHelper createViewDragHelper(
            @NonNull CoordinatorLayout parent,
            @NonNull ViewDragHelper.Callback dragCallback
    ) {
        return new ViewDragHelper(parent, dragCallback);
    }

    protected void setStateInternal(int state) {
        // Setting the same state again tells no callback.
        if (this.state == state) {
            return;
        }
        this.state = state;
        // Without a view the state is still stored, but no callback is told.
        if (viewRef != null && viewRef.get() != null) {
            dispatchStateChanged(state);
        }
    }

    protected void dispatchStateChanged(int state) {
        V child = viewRef == null ? null : viewRef.get();
        if (child == null) {
            return;
        }
        // A copy, so a callback may remove itself while it is told.
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onStateChanged(child, state);
        }
    }

    /**
     * The slide is the shown height over the child height: with parent 2000 and child 600, top
     * 1400 gives 1.0, top 1700 gives 0.5 and top 2000 gives 0.
     */
    private void dispatchOnSlide(int top) {
        V child = viewRef == null ? null : viewRef.get();
        // A zero height would divide by zero, so nothing is dispatched.
        if (child == null || child.getHeight() == 0) {
            return;
        }
        float slideOffset = (parentHeight - top) / (float) child.getHeight();
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onSlide(child, slideOffset);
        }
    }

    /**
     * Called when a drag takes the sheet (targetState STATE_DRAGGING) or a settle toward
     * targetState starts.
     */
    protected void onViewCaptured(@NonNull View view, int targetState) {
    }

    /**
     * Settles the sheet to the expanded, collapsed or hidden state nearest to where the release
     * would carry it.
     */
    protected void onViewReleased(@NonNull View releasedChild, float xVelocity, float yVelocity) {
        // The shown height at release, in the same units as the state offsets.
        int shown = parentHeight - releasedChild.getTop();
        int targetState;
        // Screen y grows downward, so upward flings are negative; any upward fling faster than 500
        // px/s expands the sheet.
        if (yVelocity < -SIGNIFICANT_VELOCITY) {
            targetState = STATE_EXPANDED;
        } else if (yVelocity > SIGNIFICANT_VELOCITY && hideable && (skipCollapsed || shown <= getCollapsedOffset())) {
            targetState = STATE_HIDDEN;
        } else {
            // Example: shown 500 and velocity 300 give a projection of 470; with collapsed 400 and
            // expanded 1200, 70 is less than 730, so collapsed is chosen; 470 is not less than 70,
            // so the sheet is not hidden.
            float projected = shown - yVelocity * RELEASE_FRICTION;
            targetState = STATE_EXPANDED;
            if (!skipCollapsed && Math.abs(projected - getCollapsedOffset()) < Math.abs(projected - getExpandedOffset())) {
                targetState = STATE_COLLAPSED;
            }
            if (hideable && Math.abs(projected) < Math.abs(projected - getOffsetForState(targetState))) {
                targetState = STATE_HIDDEN;
            }
        }
        startSettling(releasedChild, targetState, getOffsetForState(targetState), true);
    }

    /**
     * Moves the sheet to offset and ends in state; animated through the drag helper, else at once.
     * Returns whether a settle was started.
     */
    protected boolean startSettling(@NonNull View child, int state, int offset, boolean animate) {
        int top = parentHeight - offset;
        // Subclasses learn the target before the sheet moves.
        onViewCaptured(child, state);
        // smoothSlideViewTo is taken as true while motion remains; the state then becomes
        // SETTLING, and SettleRunnable sets the target state when the motion ends.
        if (animate && viewDragHelper != null && viewDragHelper.smoothSlideViewTo(child, top)) {
            setStateInternal(STATE_SETTLING);
            if (settleRunnable != null) {
                settleRunnable.continueSettlingToState(state);
            }
            return true;
        }
        // No animation, no helper, or nothing left to slide: the sheet jumps there, and the slide
        // is reported only if the top changed.
        if (child.getTop() != top) {
            ViewCompat.offsetTopAndBottom(child, top - child.getTop());
            dispatchOnSlide(top);
        }
        setStateInternal(state);
        return false;
    }

    @Override
    public void onAttachedToLayoutParams(@NonNull CoordinatorLayout.LayoutParams layoutParams) {
        // New layout params mean a new attachment, so the view and helper are dropped and the next
        // layout binds them again.
        super.onAttachedToLayoutParams(layoutParams);
        removeAttachListener();
        viewDragHelper = null;
    }

    @Override
    public void onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams();
        removeAttachListener();
        viewDragHelper = null;
    }

    @Override
    public boolean onMeasureChild(
            @NonNull CoordinatorLayout parent,
            @NonNull V child,
            int parentWidthMeasureSpec,
            int widthUsed,
            int parentHeightMeasureSpec,
            int heightUsed
    ) {
        // heightUsed is dropped; subclasses override the five-argument form.
        return onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec);
    }

    /**
     * Returns false to let the parent measure the sheet the usual way.
     */
    protected boolean onMeasureChild(
            @NonNull CoordinatorLayout parent,
            @NonNull V child,
            int parentWidthMeasureSpec,
            int widthUsed,
            int parentHeightMeasureSpec
    ) {
        return false;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // Runs only on the first layout after binding.
        if (viewRef == null) {
            peekHeightMin = parent.getResources().getDimensionPixelSize(R.dimen.bottom_sheet_peek_height_min);
            maximumVelocity = ViewConfiguration.get(parent.getContext()).getScaledMaximumFlingVelocity();
            setViewReference(child);
        }
        if (viewDragHelper == null) {
            viewDragHelper = createViewDragHelper(parent, dragCallback);
        }
        // Taken before parent.onLayoutChild puts the child back in its laid-out place, so a drag
        // or settle under way keeps its position.
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        parentWidth = parent.getWidth();
        parentHeight = parent.getHeight();
        childHeight = child.getHeight();
        // The auto peek shows the sheet below a 16:9 area at the top of the parent.
        defaultPeekHeight = Math.max(peekHeightMin, parentHeight - parentWidth * 9 / 16);
        if (peekHeightAuto) {
            resetPeekHeightAuto();
        }
        // A short sheet collapses fully shown: child 600 with peek 1393 gives 600.
        collapsedOffset = Math.min(peekHeight, getExpandedOffset());
        if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
        } else {
            // At rest the sheet goes to its state's offset: collapsed 400 in a parent of 2000 puts
            // its top at 1600.
            ViewCompat.offsetTopAndBottom(child, parentHeight - getOffsetForState(state) - child.getTop());
        }
        // Searched again on every layout, since the content may have changed.
        nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onLayoutChanged(child);
        }
        return true;
    }

    /**
     * Depth-first search, the sheet itself first, for a visible view with nested scrolling
     * enabled; a subtree whose root is not visible is skipped.
     */
    @Nullable
    private View findScrollingChild(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull V child,
            @NonNull WindowInsetsCompat insets
    ) {
        // The insets are read but not consumed.
        onApplyWindowInsets(insets);
        return insets;
    }

    /**
     * The expanded sheet stops below the top system bar.
     */
    protected void onApplyWindowInsets(@NonNull WindowInsetsCompat insets) {
        int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
        // Relayout only on a change, since the expanded offset depends on this inset.
        if (peekHeightOffset != top) {
            peekHeightOffset = top;
            V child = viewRef == null ? null : viewRef.get();
            if (child != null) {
                child.requestLayout();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown() || !draggable) {
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        // A new gesture drops the old velocity and pointer.
        if (action == MotionEvent.ACTION_DOWN) {
            resetTouch();
        }
        trackVelocity(event);
        View scrollingChild = nestedScrollingChildRef == null ? null : nestedScrollingChildRef.get();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The gesture ends here; an ignored gesture clears the flag and is not
                // intercepted.
                touchingScrollingChild = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (ignoreEvents) {
                    ignoreEvents = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                initialY = (int) event.getY();
                // A down on the content while not settling remembers its pointer, so the content
                // keeps the gesture.
                if (state != STATE_SETTLING && scrollingChild != null
                        && parent.isPointInChildBounds(scrollingChild, x, initialY)) {
                    activePointerId = event.getPointerId(event.getActionIndex());
                    touchingScrollingChild = true;
                }
                // Ignore the gesture when the down is on neither the content nor the sheet.
                ignoreEvents = activePointerId == MotionEvent.INVALID_POINTER_ID
                        && !parent.isPointInChildBounds(child, x, initialY);
                break;
            default:
                break;
        }
        // Otherwise the drag helper decides, once the touch passes its slop on the sheet.
        if (!ignoreEvents && viewDragHelper != null && viewDragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        // A drag that starts outside the scrolling content moves the sheet.
        return action == MotionEvent.ACTION_MOVE
                && scrollingChild != null
                && !ignoreEvents
                && state != STATE_DRAGGING
                && !parent.isPointInChildBounds(scrollingChild, (int) event.getX(), (int) event.getY())
                && viewDragHelper != null
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop();
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown() || !draggable) {
            return false;
        }
        int action = event.getActionMasked();
        // A sheet already being dragged, as by a nested scroll, takes a new down without passing
        // it to the helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (viewDragHelper != null) {
            viewDragHelper.processTouchEvent(event);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            resetTouch();
        }
        trackVelocity(event);
        // When the helper has not taken the sheet yet but the finger has passed the slop since the
        // down, the sheet is captured for this pointer.
        if (viewDragHelper != null && action == MotionEvent.ACTION_MOVE && !ignoreEvents
                && viewDragHelper.getDragState() != ViewDragHelper.STATE_DRAGGING
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop()) {
            viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
        }
        // Events are consumed unless the gesture is ignored.
        return !ignoreEvents;
    }

    /**
     * Obtained when needed and recycled in resetTouch on each new down.
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void resetTouch() {
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private float getYVelocity() {
        if (velocityTracker == null) {
            return 0f;
        }
        // Units of 1000 give pixels per second, capped at maximumVelocity; with no tracker the
        // velocity is 0.
        velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
        return velocityTracker.getYVelocity(activePointerId);
    }

    @Override
    public boolean onStartNestedScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull V child,
            @NonNull View directTargetChild,
            @NonNull View target,
            int axes,
            int type
    ) {
        // Each nested scroll starts unmarked; only vertical scrolls are accepted.
        nestedScrolled = false;
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /**
     * Scrolling up expands the sheet before the content scrolls; scrolling down moves the sheet
     * once the content is at its top.
     */
    @Override
    public void onNestedPreScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull V child,
            @NonNull View target,
            int dx,
            int dy,
            @NonNull int[] consumed,
            int type
    ) {
        View scrollingChild = nestedScrollingChildRef == null ? null : nestedScrollingChildRef.get();
        // Flings and scrolls from views other than the found content are left alone.
        if (type == ViewCompat.TYPE_NON_TOUCH || target != scrollingChild) {
            return;
        }
        int currentTop = child.getTop();
        int newTop = currentTop - dy;
        int expandedTop = parentHeight - getExpandedOffset();
        if (dy > 0) {
            // Scrolling up past the expanded top consumes only enough to stop there: top 1500,
            // expanded top 1400 and dy 150 consume 100, and the content scrolls the other 50.
            if (newTop < expandedTop) {
                consumed[1] = currentTop - expandedTop;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_EXPANDED);
            } else {
                if (!draggable) {
                    return;
                }
                // Below the expanded top the sheet takes all of dy, and the content does not
                // scroll.
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            if (!draggable) {
                return;
            }
            // Down to the parent's bottom; the stop settles a sheet that may not hide back up.
            consumed[1] = Math.max(dy, currentTop - parentHeight);
            ViewCompat.offsetTopAndBottom(child, -consumed[1]);
            setStateInternal(STATE_DRAGGING);
        }
        // The slide is reported even when the sheet did not move.
        dispatchOnSlide(child.getTop());
        nestedScrolled = true;
    }

    @Override
    public void onStopNestedScroll(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull V child,
            @NonNull View target,
            int type
    ) {
        // A scroll that ends at the expanded top needs no settle.
        if (child.getTop() == parentHeight - getExpandedOffset()) {
            setStateInternal(STATE_EXPANDED);
            return;
        }
        View scrollingChild = nestedScrollingChildRef == null ? null : nestedScrollingChildRef.get();
        // Settle only if this scroll went through onNestedPreScroll for the content.
        if (target != scrollingChild || !nestedScrolled) {
            return;
        }
        // The velocity comes from this behavior's own tracker, which records only the touches it
        // sees in onInterceptTouchEvent and onTouchEvent.
        onViewReleased(child, 0f, getYVelocity());
        nestedScrolled = false;
    }

    @Override
    public boolean onNestedPreFling(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull V child,
            @NonNull View target,
            float velocityX,
            float velocityY
    ) {
        // The content flings only once the sheet is expanded.
        View scrollingChild = nestedScrollingChildRef == null ? null : nestedScrollingChildRef.get();
        // Returning true consumes the pre-fling, so the content does not fling while the sheet is
        // not expanded.
        return target == scrollingChild && state != STATE_EXPANDED;
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState(@NonNull CoordinatorLayout parent, @NonNull V child) {
        // All four fields are saved; saveFlags matters only on restore.
        return new SavedState(super.onSaveInstanceState(parent, child), this);
    }

    @Override
    public void onRestoreInstanceState(@NonNull CoordinatorLayout parent, @NonNull V child, @Nullable Parcelable state) {
        // Any other Parcelable is ignored, including its super state.
        if (!(state instanceof SavedState)) {
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(parent, child, ss.getSuperState());
        if ((saveFlags & SAVE_PEEK_HEIGHT) != 0) {
            peekHeight = ss.peekHeight;
        }
        if ((saveFlags & SAVE_HIDEABLE) != 0) {
            hideable = ss.hideable;
        }
        if ((saveFlags & SAVE_SKIP_COLLAPSED) != 0) {
            skipCollapsed = ss.skipCollapsed;
        }
        // A sheet caught moving comes back collapsed.
        this.state = ss.state == STATE_DRAGGING || ss.state == STATE_SETTLING ? STATE_COLLAPSED : ss.state;
    }

    /**
     * Connects the drag helper to this behavior: capture, state, slides and release.
     */
    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // No new capture during a drag, or when the gesture began on the content.
            if (state == STATE_DRAGGING || touchingScrollingChild) {
                return false;
            }
            // An expanded sheet leaves the drag to its content while the content can scroll up.
            if (state == STATE_EXPANDED && activePointerId == pointerId) {
                View scroll = nestedScrollingChildRef == null ? null : nestedScrollingChildRef.get();
                if (scroll != null && scroll.canScrollVertically(-1)) {
                    return false;
                }
            }
            // Only the bound sheet can be captured.
            return viewRef != null && viewRef.get() == child;
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild) {
            MaterialBottomSheetBehavior.this.onViewCaptured(capturedChild, STATE_DRAGGING);
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // The dragging state is reported only when the sheet is draggable.
            if (dragState == ViewDragHelper.STATE_DRAGGING && draggable) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(int top) {
            dispatchOnSlide(top);
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xVelocity, float yVelocity) {
            MaterialBottomSheetBehavior.this.onViewReleased(releasedChild, xVelocity, yVelocity);
        }

        // Clamps the top between the expanded top and the parent's bottom: parent 2000 and
        // expanded 600 give a top from 1400 to 2000.
        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Down as far as the parent's bottom; a release settles a sheet that may not hide.
            return Math.max(parentHeight - getExpandedOffset(), Math.min(top, parentHeight));
        }
    };

    /**
     * Moves a settling sheet on each animation frame and sets the target state once it stops.
     */
    public class SettleRunnable implements Runnable {

        /**
         * Stops the runnable from being posted twice before it runs.
         */
        public boolean isPosted;

        private int targetState;

        void continueSettlingToState(int targetState) {
            V child = viewRef == null ? null : viewRef.get();
            if (child == null) {
                return;
            }
            // The target is updated even when already posted, so the latest target wins.
            this.targetState = targetState;
            if (!isPosted) {
                ViewCompat.postOnAnimation(child, this);
                isPosted = true;
            }
        }

        @Override
        public void run() {
            // Cleared first so that a continuing settle can post again.
            isPosted = false;
            if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                continueSettlingToState(targetState);
            } else if (state == STATE_SETTLING) {
                setStateInternal(targetState);
            }
        }
    }

    /**
     * The constructor that reads the parcel must read the fields in the same order that
     * writeToParcel writes them.
     */
    protected static class SavedState extends AbsSavedState {

        final int state;
        final int peekHeight;
        final boolean hideable;
        final boolean skipCollapsed;

        SavedState(@NonNull Parcelable superState, @NonNull MaterialBottomSheetBehavior<?> behavior) {
            super(superState);
            state = behavior.state;
            peekHeight = behavior.peekHeight;
            hideable = behavior.hideable;
            skipCollapsed = behavior.skipCollapsed;
        }

        SavedState(@NonNull Parcel source, @Nullable ClassLoader loader) {
            super(source, loader);
            state = source.readInt();
            peekHeight = source.readInt();
            // Booleans travel as 1 or 0.
            hideable = source.readInt() == 1;
            skipCollapsed = source.readInt() == 1;
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
            out.writeInt(peekHeight);
            out.writeInt(hideable ? 1 : 0);
            out.writeInt(skipCollapsed ? 1 : 0);
        }

        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @NonNull
            @Override
            public SavedState createFromParcel(@NonNull Parcel in, @Nullable ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @NonNull
            @Override
            public SavedState createFromParcel(@NonNull Parcel in) {
                return new SavedState(in, null);
            }

            @NonNull
            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
