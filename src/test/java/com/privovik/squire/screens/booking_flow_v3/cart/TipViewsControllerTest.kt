/*
 * Robolectric tests of the tip row in CartAppointmentView. bind pushes a CartApptUiModel with two
 * preset tips and a selected tip, then drains the main looper. tips reads the cards in
 * tip_change_container, and reported collects each value the view's onTipSelected callback emits.
 * After each report the test binds the reported tip again, as the cart would, and checks that
 * exactly one card is checked. The tests also cover opening the custom amount field and how an
 * empty, repeated or zero amount is handled.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import android.app.Activity
import android.os.Looper
import android.view.ContextThemeWrapper
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.children
import com.google.android.material.card.MaterialCardView
import com.privovik.common.Money
import com.privovik.squire.R
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.screens.booking_flow_v3.booking.data.TipInfo
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartAppointmentView
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartApptUiModel
import java.util.Currency
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TipViewsControllerTest {
    /**
     * setup() takes the activity through create, start and resume, so the view added below is
     * attached to a live window.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The view is built under R.style.Theme_Squire and set as the activity's content.
     */
    private val view = CartAppointmentView(ContextThemeWrapper(activity, R.style.Theme_Squire)).also { activity.setContentView(it) }
    private val usd = Currency.getInstance("USD")
    private val fifteen = Tip.Predefined(15, Money(usd, 525))
    private val twenty = Tip.Predefined(20, Money(usd, 700))
    /**
     * Keeps every tip the view reports, in order. A null entry means no tip was chosen.
     */
    private val reported = mutableListOf<Tip?>()

    private fun bind(selected: Tip?) {
        // The custom slot of TipInfo is filled only when the selected tip is a Custom one. A
        // preset or a null selection leaves it null.
        val custom = selected as? Tip.Custom
        view.bindAppointment(CartApptUiModel(null, null, null, emptyList(), null, null, TipInfo(listOf(fifteen, twenty), usd, custom, selected, true), true))
        // Runs main-looper work posted by the bind, so the card states are final before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The getter reads the container again on every call, so it sees the cards from the latest
     * bind. `!!` fails the test if the container is missing.
     */
    private val tips get() = view.findViewById<LinearLayout>(R.id.tip_change_container)!!.children.map { it as MaterialCardView }.toList()

    private fun checked() = tips.map { it.isChecked }

    /**
     * Types into the last card's input and presses its confirm view. The assertions that follow
     * expect the callback to have fired during the click, without idling the looper.
     */
    private fun confirmCustom(amount: String) {
        tips.last().findViewById<EditText>(R.id.input)!!.setText(amount)
        tips.last().findViewById<android.view.View>(R.id.confirm)!!.performClick()
    }

    @Test
    fun oneTipStaysSelectedAsTheCustomerChooses() {
        view.onTipSelected = { reported += it }
        bind(twenty)
        // None, the shop's percentages, then the custom amount.
        assertEquals(listOf(false, false, true, false), checked())

        // The second card is the 15% preset, so tapping it reports fifteen.
        tips[1].performClick()
        assertEquals(listOf<Tip?>(fifteen), reported)
        bind(fifteen)
        assertEquals(listOf(false, true, false, false), checked())

        // The typed amount "5" is reported as Money(usd, 500), the same scale as fifteen's 525.
        confirmCustom("5")
        val five = Tip.Custom(Money(usd, 500))
        assertEquals(five, reported.last())
        bind(five)
        assertEquals(listOf(false, false, false, true), checked())

        // The first card stands for no tip, so tapping it reports null.
        tips[0].performClick()
        assertEquals(null, reported.last())
        bind(null)
        assertEquals(listOf(true, false, false, false), checked())
    }

    @Test
    fun aTapOnCustomOpensItsAmountFieldAlone() {
        // The custom card is not the selected one, because twenty is bound.
        bind(twenty)
        tips.last().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(android.view.View.VISIBLE, tips.last().findViewById<EditText>(R.id.input)!!.visibility)
        // Once the custom card opens, the other three cards (no tip and both presets) are GONE,
        // leaving only its amount field.
        assertEquals(listOf(android.view.View.GONE, android.view.View.GONE, android.view.View.GONE), tips.dropLast(1).map { it.visibility })
    }

    @Test
    fun anEmptyOrRepeatedCustomTipIsNotChosenAndZeroTakesTheTipOff() {
        view.onTipSelected = { reported += it }
        val five = Tip.Custom(Money(usd, 500))
        // The custom tip of 500 is already chosen when the tests start.
        bind(five)

        // An empty amount reports nothing, and re-entering the amount already bound also reports
        // nothing.
        confirmCustom("")
        confirmCustom("5")
        assertEquals(emptyList<Tip?>(), reported)

        // An amount of zero reports null, so the tip is removed instead of a zero custom tip being
        // chosen.
        confirmCustom("0")
        assertEquals(listOf<Tip?>(null), reported)
    }
}
