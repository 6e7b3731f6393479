package com.privovik.squireui.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.doOnNextLayout
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

/**
 * Suspends until the started animator ends; returns at once when it is not running. Cancelling
 * the caller cancels the animation.
 */
suspend fun Animator.awaitEnd() {
    // isStarted rather than isRunning, so an animator still in its start delay is awaited too.
    if (!isStarted) return
    suspendCancellableCoroutine { cont ->
        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Removed first, so the listener does not stay on the animator after the caller
                // resumes.
                animation.removeListener(this)
                if (cont.isActive) cont.resume(Unit)
            }
        }
        addListener(listener)
        cont.invokeOnCancellation {
            removeListener(listener)
            // The listener is gone before cancel, so the end this triggers resumes nothing.
            cancel()
        }
    }
}

/**
 * Suspends until the view's property animation ends. It takes the animator's one listener slot.
 */
suspend fun ViewPropertyAnimator.awaitEnd() = suspendCancellableCoroutine { cont ->
    setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // Clears the slot, so later runs of this view's animator do not call this listener.
            setListener(null)
            if (cont.isActive) cont.resume(Unit)
        }
    })
    // Cancelling ends the animation; the isActive check above stops a second resume.
    cont.invokeOnCancellation { cancel() }
}

/**
 * Suspends until the view has been laid out with its current content.
 */
suspend fun View.awaitLayout() {
    // Laid out with no pending request means the current content is already placed; otherwise wait
    // for the next pass.
    if (isLaidOut && !isLayoutRequested) return
    suspendCancellableCoroutine { cont -> doOnNextLayout { if (cont.isActive) cont.resume(Unit) } }
}

/**
 * Suspends while a transition runs, that is while progress lies between its two ends.
 */
suspend fun MotionLayout.awaitTransition() {
    // At either end nothing runs, so a transition that has not started is not awaited.
    if (progress == 0f || progress == 1f) return
    suspendCancellableCoroutine { cont ->
        val listener = object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) = Unit
            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) = Unit
            override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) = Unit

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                removeTransitionListener(this)
                if (cont.isActive) cont.resume(Unit)
            }
        }
        addTransitionListener(listener)
        cont.invokeOnCancellation { removeTransitionListener(listener) }
    }
}

/**
 * Suspends until the list has laid out its latest items and their animations are over.
 */
suspend fun awaitItemAnimations(recyclerView: RecyclerView) = suspendCancellableCoroutine { cont ->
    recyclerView.post {
        val animator = recyclerView.itemAnimator
        if (animator == null) {
            if (cont.isActive) cont.resume(Unit)
        } else {
            // The listener is called at once when no item animation runs, else when all of them
            // finish.
            animator.isRunning { if (cont.isActive) cont.resume(Unit) }
        }
    }
}

/**
 * Whether the motion layout already runs the given transition, or rests on the given constraint
 * set.
 */
fun hasConstraintSet(id: Int, motionLayout: MotionLayout): Boolean {
    // With no transition of that id, id is taken as a constraint set and matched against either
    // end.
    val transition = motionLayout.getTransition(id)
        ?: return id == motionLayout.startState || id == motionLayout.endState
    // Otherwise the transition's two sets must be the layout's current start and end.
    return transition.startConstraintSetId == motionLayout.startState &&
        transition.endConstraintSetId == motionLayout.endState
}
