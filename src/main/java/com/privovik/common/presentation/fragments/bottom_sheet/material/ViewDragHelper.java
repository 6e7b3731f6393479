/*
 * Moves one child of a parent up and down by touch. shouldInterceptTouchEvent and
 * processTouchEvent track velocity, find the child under the first touch, and ask the Callback to
 * capture it once the finger passes the touch slop or lands on a settling child. While dragging,
 * each move shifts the child by the finger's travel, clamped by the Callback. On lift, the release
 * velocity goes to onViewReleased, which may call smoothSlideViewTo; the owner then calls
 * continueSettling each frame until it returns false. dragState, capturedView and activePointerId
 * are shared by all these paths.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.material;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * Vertical drag helper for a bottom sheet: captures a child under the finger, moves it while the
 * finger drags, reports the release velocity and settles the child to a given top with a scroller.
 */
public class ViewDragHelper {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /**
     * Means no finger owns the gesture; findPointerIndex finds no index for it, so move events are
     * skipped until a down sets a real pointer.
     */
    private static final int INVALID_POINTER = -1;
    /**
     * Durations are in milliseconds, as OverScroller.startScroll takes them.
     */
    private static final int BASE_SETTLE_DURATION = 256;
    private static final int MAX_SETTLE_DURATION = 600;

    // Quintic ease-out, so a settle starts fast and slows into its final position.
    private static final Interpolator SETTLE_INTERPOLATOR = t -> {
        // Maps elapsed fraction t to moved fraction; at t = 0.5, (-0.5)^5 + 1 = 0.96875, so about
        // 97% of the distance is covered in half the time.
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    @NonNull
    public final Callback callback;

    private final ViewGroup parent;
    private final OverScroller scroller;
    private final int touchSlop;
    private final float maxVelocity;

    /**
     * Only setDragState assigns this, so the callback hears every change.
     */
    private int dragState = STATE_IDLE;
    @Nullable
    private View capturedView;
    private int activePointerId = INVALID_POINTER;
    /**
     * Where the finger went down; the slop check and the capture lookup both measure from it.
     */
    private float initialY;
    /**
     * The y already applied to the child, so each drag step moves by the travel since the previous
     * event.
     */
    private float lastY;
    @Nullable
    private VelocityTracker velocityTracker;

    protected ViewDragHelper(@NonNull ViewGroup parent, @NonNull Callback callback) {
        this.parent = parent;
        this.callback = callback;
        // Touch slop and maximum fling velocity come already scaled to the display density.
        ViewConfiguration configuration = ViewConfiguration.get(parent.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maxVelocity = configuration.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(parent.getContext(), SETTLE_INTERPOLATOR);
    }

    public int getDragState() {
        return dragState;
    }

    @NonNull
    public OverScroller getScroller() {
        return scroller;
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public void setDragState(int state) {
        // Repeating the current state does nothing, so onViewDragStateChanged fires only on a real
        // change.
        if (dragState == state) {
            return;
        }
        dragState = state;
        callback.onViewDragStateChanged(state);
        // Going idle drops the child, so continueSettling and a later release find nothing to
        // move.
        if (state == STATE_IDLE) {
            capturedView = null;
        }
    }

    /**
     * Takes the child for dragging by the given pointer, whatever it is doing now.
     */
    public void captureChildView(@NonNull View child, int pointerId) {
        // Unlike tryCapture, this does not ask tryCaptureView first.
        capturedView = child;
        activePointerId = pointerId;
        callback.onViewCaptured(child);
        setDragState(STATE_DRAGGING);
    }

    /**
     * Forgets the gesture in progress; a running settle goes on.
     */
    public void cancel() {
        activePointerId = INVALID_POINTER;
        // Recycling ends the old tracker; trackVelocity obtains a fresh one at the next event, so
        // two gestures never share velocity samples.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Starts settling the child to finalTop; false when it is already there.
     */
    public boolean smoothSlideViewTo(@NonNull View child, int finalTop) {
        capturedView = child;
        // A settle belongs to no finger.
        activePointerId = INVALID_POINTER;
        int startTop = child.getTop();
        int dy = finalTop - startTop;
        if (dy == 0) {
            scroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        // Longer moves take longer: a move across the whole parent takes twice the base duration.
        int duration = (int) (BASE_SETTLE_DURATION * (1f + Math.abs(dy) / (float) Math.max(parent.getHeight(), 1)));
        scroller.startScroll(child.getLeft(), startTop, 0, dy, Math.min(duration, MAX_SETTLE_DURATION));
        setDragState(STATE_SETTLING);
        return true;
    }

    /**
     * Moves the settling child one frame on; true while the settle goes on.
     */
    public boolean continueSettling() {
        // When a finger catches the child mid-settle the state becomes dragging, so this stops
        // moving it.
        if (dragState == STATE_SETTLING && capturedView != null) {
            boolean keepGoing = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            // Measuring from the child's actual top puts a child that was moved meanwhile back on
            // the scroller's path.
            int dy = y - capturedView.getTop();
            if (dy != 0) {
                ViewCompat.offsetTopAndBottom(capturedView, dy);
                callback.onViewPositionChanged(y);
            }
            // Stops as soon as the final y is reached, even with scroller time left, so no frames
            // pass without movement.
            if (keepGoing && y == scroller.getFinalY()) {
                scroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                setDragState(STATE_IDLE);
            }
        }
        // False once idle, and also while a finger drags the child.
        return dragState == STATE_SETTLING;
    }

    public boolean shouldInterceptTouchEvent(@NonNull MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new down starts a fresh gesture, so the earlier pointer and velocity samples are
            // dropped first.
            cancel();
        }
        trackVelocity(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                initialY = lastY = event.getY();
                activePointerId = event.getPointerId(0);
                // A settling child is caught by the finger that touches it.
                View child = findChildUnder(event.getX(), event.getY());
                // Only the child already settling is caught here; an idle child waits until the
                // finger passes the slop.
                if (dragState == STATE_SETTLING && child == capturedView && child != null) {
                    tryCapture(child, activePointerId);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float y = event.getY(index);
                if (dragState == STATE_IDLE && Math.abs(y - initialY) > touchSlop) {
                    // Looks up the child at the initial touch point, so a finger that has since
                    // left the child still captures it.
                    View child = findChildUnder(event.getX(index), initialY);
                    if (child != null && tryCapture(child, activePointerId)) {
                        // Starting from the current y keeps the slop distance from showing up as a
                        // jump in the first drag step.
                        lastY = y;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            default:
                break;
        }
        // True tells the parent to take the rest of the gesture from its children.
        return dragState == STATE_DRAGGING;
    }

    public void processTouchEvent(@NonNull MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        trackVelocity(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                initialY = lastY = event.getY();
                activePointerId = event.getPointerId(0);
                // Here any child under the down is offered for capture, not only a settling one.
                View child = findChildUnder(event.getX(), event.getY());
                if (child != null) {
                    tryCapture(child, activePointerId);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float y = event.getY(index);
                if (dragState == STATE_DRAGGING) {
                    dragBy((int) (y - lastY));
                    lastY = y;
                } else if (Math.abs(y - initialY) > touchSlop) {
                    View child = findChildUnder(event.getX(index), initialY);
                    if (child != null && tryCapture(child, activePointerId)) {
                        lastY = y;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // Only lifting the active finger ends the drag; other fingers lifting leave it
                // running.
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    release();
                    cancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                release();
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag is still released, with zero velocity, so the callback can
                // settle the child.
                if (dragState == STATE_DRAGGING) {
                    dispatchViewReleased(0f, 0f);
                }
                cancel();
                break;
            default:
                break;
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private boolean tryCapture(View child, int pointerId) {
        // A child already being dragged stays captured without asking the callback again.
        if (capturedView == child && dragState == STATE_DRAGGING) {
            return true;
        }
        if (callback.tryCaptureView(child, pointerId)) {
            captureChildView(child, pointerId);
            return true;
        }
        return false;
    }

    private void dragBy(int dy) {
        if (capturedView == null || dy == 0) {
            return;
        }
        int top = capturedView.getTop();
        // The callback returns the allowed top, by default the one asked for; when that equals the
        // current top, nothing moves and no position is reported.
        int clampedTop = callback.clampViewPositionVertical(capturedView, top + dy, dy);
        if (clampedTop != top) {
            ViewCompat.offsetTopAndBottom(capturedView, clampedTop - top);
            callback.onViewPositionChanged(clampedTop);
        }
    }

    private void release() {
        if (dragState != STATE_DRAGGING || velocityTracker == null) {
            return;
        }
        // 1000 gives pixels per second, capped at maxVelocity in either direction.
        velocityTracker.computeCurrentVelocity(1000, maxVelocity);
        dispatchViewReleased(
                velocityTracker.getXVelocity(activePointerId),
                velocityTracker.getYVelocity(activePointerId)
        );
    }

    private void dispatchViewReleased(float xVelocity, float yVelocity) {
        if (capturedView != null) {
            callback.onViewReleased(capturedView, xVelocity, yVelocity);
        }
        // The callback either started a settle or the child simply stays where it was let go.
        if (dragState == STATE_DRAGGING) {
            setDragState(STATE_IDLE);
        }
    }

    @Nullable
    private View findChildUnder(float x, float y) {
        // Walks from the last child to the first, so a later child wins where children overlap;
        // right and bottom edges are exclusive.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Told what the helper does with the dragged child; positions are the child's top in the parent.
     */
    public abstract static class Callback {

        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(int top) {
        }

        public void onViewCaptured(@NonNull View capturedChild) {
        }

        public void onViewReleased(@NonNull View releasedChild, float xVelocity, float yVelocity) {
        }

        /**
         * Returning false leaves the child where it is and the state idle.
         */
        public abstract boolean tryCaptureView(@NonNull View child, int pointerId);

        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return top;
        }
    }
}
