package com.privovik.squire.screens.review.data

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.review.InAppReviewLauncher
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.privovik.common.analytics.AnalyticsService
import com.privovik.squire.screens.review.InAppReviewHeadless
import logging.Logger

/**
 * Decides when to ask for a review and asks Play for its review card. The prompt opens after a
 * booking made here: the new appointment booked on Android and paid, the customer's
 * MIN_APPOINTMENTS-th such appointment at least, never answered with a yes, and not yet shown since
 * this install.
 */
class InAppReviewHelper(
    val reviewManager: ReviewManager,
    val analyticsService: AnalyticsService,
    val headless: InAppReviewHeadless.Inputs,
    private val store: InAppReviewStore,
    private val appInstalledAt: Long,
) {

    /**
     * Snapshot of the booking flow; a prompt needs createdAppointmentId to match an entry in
     * appointments.
     */
    data class BookingFlowState(
        val appointments: List<AppointmentInfo> = emptyList(),
        val createdAppointmentId: String? = null,
        val atLeastOneAppointmentIsBooked: Boolean = false,
    ) {
        data class AppointmentInfo(val id: String, val isBookedOnAndroid: Boolean, val isPaid: Boolean)
    }

    var bookingFlowState = BookingFlowState()
        private set

    fun updateBookingFlowState(state: BookingFlowState) {
        bookingFlowState = state
        if (shouldShowReviewPrompt(state)) {
            // Recorded before dispatching, so another update in this install cannot bring a second
            // prompt.
            store.interstitialWasSeenAtAppInstall = appInstalledAt
            headless.dispatch(InAppReviewHeadless.Input.ShowReviewPrompt)
        }
    }

    private fun shouldShowReviewPrompt(state: BookingFlowState): Boolean {
        // With no created id, or one missing from the list, no prompt is shown.
        val created = state.appointments.firstOrNull { it.id == state.createdAppointmentId } ?: return false
        // The count includes the new appointment: one earlier paid Android booking plus this one
        // gives 2, enough for MIN_APPOINTMENTS.
        val counted = state.appointments.count { it.isBookedOnAndroid && it.isPaid }
        return created.isBookedOnAndroid && created.isPaid && counted >= MIN_APPOINTMENTS &&
            !store.hasYesClickedOnce && store.interstitialWasSeenAtAppInstall != appInstalledAt
    }

    /**
     * Shows Play's card once the request for it is done. Whether it showed is known only from the
     * activity going to the background meanwhile, since Play does not say.
     */
    fun launchInAppReviewFlow(activity: Activity, request: Task<ReviewInfo>) {
        // Set before the request is checked, so even a failed request ends future prompts.
        store.hasYesClickedOnce = true
        val onFinished = InAppReviewLauncher(this, 1)
        if (!request.isSuccessful) {
            Logger.error("ReviewFlow request failed", request.exception)
            onFinished(false)
            return
        }
        var shown = false
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(paused: Activity) {
                // Only a pause of this very activity counts as Play's card covering it.
                if (paused === activity) shown = true
            }
            override fun onActivityCreated(created: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(started: Activity) = Unit
            override fun onActivityResumed(resumed: Activity) = Unit
            override fun onActivityStopped(stopped: Activity) = Unit
            override fun onActivitySaveInstanceState(saved: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(destroyed: Activity) = Unit
        }
        activity.application.registerActivityLifecycleCallbacks(callbacks)
        // The callbacks are removed once the launch completes, whether it succeeded or not.
        reviewManager.launchReviewFlow(activity, request.result).addOnCompleteListener { launch ->
            activity.application.unregisterActivityLifecycleCallbacks(callbacks)
            if (launch.isSuccessful) {
                Logger.info("ReviewFlow finished. Was shown: $shown")
                onFinished(shown)
            } else {
                Logger.error("ReviewFlow finished with error", launch.exception)
                onFinished(false)
            }
        }
    }

    companion object {
        /**
         * Counts only appointments that were booked on Android and paid.
         */
        const val MIN_APPOINTMENTS = 2
    }
}
