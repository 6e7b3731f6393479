package com.privovik.squire.screens.booking_flow_v3.agreement_prompts

import android.widget.FrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlin.math.withSign

/**
 * Moves the child at currentIndex off to one side; the child at newIndex is not touched here.
 */
internal class FadeAnimation(
    private val fragment: BookingAgreementPromptsFragment,
    private val container: FrameLayout,
    private val currentIndex: Int,
    private val newIndex: Int
) {

    suspend fun animate(scope: CoroutineScope) {
        // Child indices of the container are assumed to match prompt indices.
        val view = container.getChildAt(currentIndex)

        // Slide by the container width, in the direction given by the index change
        val toX = container.width.toFloat().withSign((currentIndex - newIndex).toFloat())

        // The sign of toX follows currentIndex minus newIndex: moving to a higher index slides the
        // old view left. Equal indices give positive zero, so it slides right.
        fragment.animateChildSwipe(scope, view, toX, 0f)
    }
}
