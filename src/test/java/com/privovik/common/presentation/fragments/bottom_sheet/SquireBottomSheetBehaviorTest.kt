/*
 * Drives SquireBottomSheetBehavior on a sheet with 400-pixel content inside a CoordinatorLayout in
 * a running activity. Every state or appearance change settles over time, so settle() advances the
 * main looper by a second before any position is read. A callback added in showSheet records each
 * state the behavior reports. The tests check both where the sheet's top ends up and the sequence
 * of states that led there.
 */
package com.privovik.common.presentation.fragments.bottom_sheet

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.privovik.common.presentation.R
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.BottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.StaticBottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.logic.SquireBottomSheetBehavior
import com.privovik.common.presentation.fragments.bottom_sheet.logic.addAppearanceCallback
import com.privovik.common.presentation.fragments.bottom_sheet.material.MaterialBottomSheetBehavior.BottomSheetCallback
import com.privovik.common.presentation.fragments.bottom_sheet.material.MaterialBottomSheetBehavior.STATE_COLLAPSED
import com.privovik.common.presentation.fragments.bottom_sheet.material.MaterialBottomSheetBehavior.STATE_EXPANDED
import com.privovik.common.presentation.fragments.bottom_sheet.material.MaterialBottomSheetBehavior.STATE_HIDDEN
import com.privovik.common.presentation.fragments.bottom_sheet.material.MaterialBottomSheetBehavior.STATE_SETTLING
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SquireBottomSheetBehaviorTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The behavior is attached to the sheet through its CoordinatorLayout params in showSheet.
     */
    private val behavior = SquireBottomSheetBehavior<FrameLayout>(activity)
    /**
     * The single child fixes the sheet's content height at 400, which sets the expanded position.
     */
    private val sheet = FrameLayout(activity).apply { addView(View(activity), MATCH_PARENT, 400) }
    private val coordinator = CoordinatorLayout(activity)
    /**
     * Filled by the callback in order. The first layout reports nothing, since both tests expect
     * the list to start with their own first change.
     */
    private val states = mutableListOf<Int>()

    @Before
    fun showSheet() {
        coordinator.addView(sheet, CoordinatorLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also { it.behavior = behavior })
        behavior.callbacks.add(object : BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                states += newState
            }
        })
        activity.setContentView(coordinator)
        // Settling here lets the first layout finish, so tests start from a placed sheet.
        settle()
    }

    /**
     * One second of main-looper time lets the posted settling frames run to completion.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun settlesToEachStateAndTellsTheCallback() {
        // The sheet starts hidden, with its top at the coordinator's bottom edge.
        assertEquals(coordinator.height, sheet.top)

        behavior.setState(STATE_EXPANDED)
        settle()
        // Expanded shows all 400 pixels of content.
        assertEquals(coordinator.height - 400, sheet.top)

        behavior.setState(STATE_COLLAPSED)
        settle()
        // No peek height is set here, so only the range is checked: the collapsed top lies
        // strictly between the expanded and hidden positions.
        assertTrue(sheet.top > coordinator.height - 400 && sheet.top < coordinator.height)

        behavior.setState(STATE_HIDDEN)
        settle()
        assertEquals(coordinator.height, sheet.top)
        // Each change passes through SETTLING exactly once before reaching its target state.
        assertEquals(
            listOf(STATE_SETTLING, STATE_EXPANDED, STATE_SETTLING, STATE_COLLAPSED, STATE_SETTLING, STATE_HIDDEN),
            states
        )
    }

    @Test
    fun appearanceSettlesTheSheetAndRoundsItsCorners() {
        // A 150-pixel appearance without the system bottom inset, so the top should land exactly
        // 150 above the bottom.
        val appearance = StaticBottomSheetAppearance(150, appendSystemBottomInset = false)
        val reached = mutableListOf<BottomSheetAppearance>()
        // The callback records each appearance reached and ignores its second argument.
        behavior.addAppearanceCallback { it, _ -> reached += it }

        behavior.setAppearance(appearance)
        settle()

        assertEquals(coordinator.height - 150, sheet.top)
        // The callback fires once, for this appearance only.
        assertEquals(listOf(appearance), reached)
        // Applying the appearance settles the sheet into COLLAPSED.
        assertEquals(listOf(STATE_SETTLING, STATE_COLLAPSED), states)
        val radius = activity.resources.getDimensionPixelSize(R.dimen.bottom_sheet_rounded_corner_size).toFloat()
        // The background must be a GradientDrawable. Its first corner radius, the top-left x
        // radius, equals the rounded-corner dimension.
        assertEquals(radius, (sheet.background as GradientDrawable).cornerRadii!![0])
    }
}
