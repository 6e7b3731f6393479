package com.privovik.squire.screens.review.prompt

import android.content.Context
import android.os.Looper
import com.privovik.backend.BackendServer
import com.privovik.squire.R
import com.privovik.squire.android.app.SquireApp
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.screens.review.InAppReviewHeadless
import com.privovik.squire.screens.review.data.InAppReviewStore
import com.privovik.squireui.buttons.PrimaryButton
import com.rudderstack.android.sdk.core.RudderClient
import com.rudderstack.android.sdk.core.RudderConfig
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReviewPromptTest {
    private val server = BackendServer(8080).start()

    @After
    fun stop() = server.stop()

    private fun runUntil(done: () -> Boolean) {
        repeat(400) {
            if (done()) return
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        error("the app never got there")
    }

    @Test
    fun theAnswerToThePromptIsKeptAndPlaysOutcomeTracked() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        SquireApp.scope.getInstance(InAppReviewHeadless.Inputs::class.java).dispatch(InAppReviewHeadless.Input.ShowReviewPrompt)
        runUntil { activity.findViewById<android.view.View>(R.id.primary_button) != null }

        // The tap lands on the button inside the PrimaryButton's frame.
        activity.findViewById<PrimaryButton>(R.id.primary_button)!!.button.performClick()

        // Play's review service is missing here: the helper keeps the yes, tracks the card as not shown, and the prompt closes.
        runUntil { activity.findViewById<android.view.View>(R.id.primary_button) == null }
        assertTrue(InAppReviewStore(activity.getSharedPreferences("in_app_review", Context.MODE_PRIVATE)).hasYesClickedOnce)
        val tracked = RudderClient.getInstance(activity, "", RudderConfig.Builder().build()).messages.last { it.type == "track" }
        assertEquals("in_app_review_failed", tracked.event)
        assertEquals("throttled", tracked.properties["reason"])
    }
}
