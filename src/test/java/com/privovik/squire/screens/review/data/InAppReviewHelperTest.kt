/*
 * Tests when the review helper asks the headless review screen to show its prompt. It uses a fake
 * review manager and a preferences-backed store that persists between calls within a test.
 * asksAfter() starts listening on the headless inputs before giving the helper a booking-flow
 * state whose created appointment is "new". It reports whether ShowReviewPrompt arrived within 200
 * ms. The order of calls in a test matters, since an earlier prompt changes later answers.
 */
package com.privovik.squire.screens.review.data

import android.content.Context
import com.google.android.play.core.review.testing.FakeReviewManager
import com.privovik.common.analytics.CompositeAnalyticsService
import com.privovik.squire.screens.review.InAppReviewHeadless
import com.privovik.squire.screens.review.data.InAppReviewHelper.BookingFlowState
import com.privovik.squire.screens.review.data.InAppReviewHelper.BookingFlowState.AppointmentInfo
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InAppReviewHelperTest {
    private val context = RuntimeEnvironment.getApplication()
    private val inputs = InAppReviewHeadless.Inputs()
    private val store = InAppReviewStore(context.getSharedPreferences("test", Context.MODE_PRIVATE))
    private val helper = InAppReviewHelper(FakeReviewManager(context), CompositeAnalyticsService(emptyList()), inputs, store, 1_000L)

    private fun asksAfter(vararg appointments: AppointmentInfo): Boolean = runBlocking {
        // UNDISPATCHED runs the coroutine up to its first suspension right away, so the collector
        // is waiting before the update emits. withTimeoutOrNull gives null if nothing arrives
        // within 200 ms.
        val asked = async(start = CoroutineStart.UNDISPATCHED) { withTimeoutOrNull(200) { inputs.first() } }
        helper.updateBookingFlowState(BookingFlowState(appointments.toList(), createdAppointmentId = "new"))
        // A null result or any other input counts as not asked.
        asked.await() == InAppReviewHeadless.Input.ShowReviewPrompt
    }

    @Test
    fun asksAfterASecondPaidAndroidBookingOncePerInstall() {
        val earlier = AppointmentInfo("old", isBookedOnAndroid = true, isPaid = true)
        // One booking alone, even paid and booked on Android, does not prompt.
        assertEquals(false, asksAfter(AppointmentInfo("new", isBookedOnAndroid = true, isPaid = true)))
        // An earlier booking exists, but the new one was not booked on Android, so there is no
        // prompt.
        assertEquals(false, asksAfter(earlier, AppointmentInfo("new", isBookedOnAndroid = false, isPaid = true)))
        // The new booking is paid and booked on Android and follows an earlier one, so the prompt
        // is shown.
        assertEquals(true, asksAfter(earlier, AppointmentInfo("new", isBookedOnAndroid = true, isPaid = true)))
        // The same input again gets no second prompt, because the first one is remembered by this
        // helper and store.
        assertEquals(false, asksAfter(earlier, AppointmentInfo("new", isBookedOnAndroid = true, isPaid = true)))
    }

    @Test
    fun neverAsksOnceTheCustomerSaidYes() {
        // The positional true, true are isBookedOnAndroid and isPaid. Once the store records a
        // yes, even this qualifying pair gets no prompt.
        store.hasYesClickedOnce = true
        assertEquals(false, asksAfter(AppointmentInfo("old", true, true), AppointmentInfo("new", true, true)))
    }
}
