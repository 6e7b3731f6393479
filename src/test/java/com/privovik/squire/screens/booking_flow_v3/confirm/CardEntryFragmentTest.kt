/*
 * Opens the real booking flow in a Robolectric MainActivity with repositories bound to the server
 * from BookingCartBottomSheetFragmentTest. It moves the flow to the confirm screen with a priced
 * booking, then dispatches the card-method message straight to the confirm view model instead of
 * tapping a row. A card number shorter than a full one is typed into the Stripe widget of the
 * sheet that opens. Once the CVC is valid and the button is enabled, the button is pressed, and
 * the test expects the invalid-number error, saving turned off and the sheet still in the overlay.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Router
import com.privovik.common.network.interceptors.AuthInterceptor
import com.privovik.squire.R
import com.privovik.squire.android.main.MainActivity
import com.privovik.squire.android.screens.Screens
import com.privovik.squire.data.features.consent.ConsentV3Repository
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.createRetrofit
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlowFragment
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCartBottomSheetFragmentTest
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlowFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.CardEntryFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirmFragment
import com.privovik.squireui.buttons.PrimaryButton
import com.stripe.android.view.CardInputWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.create
import toothpick.Toothpick
import toothpick.config.Module
import java.time.Duration

/**
 * Card entry as the booking flow opens it from the confirm screen's "new card".
 */
@RunWith(RobolectricTestRunner::class)
class CardEntryFragmentTest {
    // The confirm screen draws a priced booking: the cart test's, on its backend.
    private val cart = BookingCartBottomSheetFragmentTest()
    /**
     * Stopped after the test along with Toothpick, so the next test starts fresh scopes and a
     * fresh server.
     */
    private val server = cart.server

    @After
    fun stop() {
        server.stop()
        Toothpick.reset()
    }

    /**
     * Polls up to 300 rounds, each with 50 ms of looper time and 25 ms of real sleep, and returns
     * the first non-null value.
     */
    private fun <T> until(get: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            get()?.let { return it }
            Thread.sleep(25)
        }
        error("the flow never got there")
    }

    /**
     * Reads the fragment currently in one of the flow's child containers.
     */
    private fun BookingFlowFragment.shown(id: Int): Fragment? = childFragmentManager.findFragmentById(id)

    @Test
    fun anIncompleteCardEnteredInTheSheetIsRejected() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val retrofit = createRetrofit(server.url, createMoshi(), AuthInterceptor { null })
        // Only shops, consent and the flow listener are bound here; the other repositories come
        // from the activity scope.
        activity.scopeProvider().installModules(Module().apply {
            bind(ShopsRepository::class.java).toInstance(ShopsRepository(retrofit.create()))
            bind(ConsentV3Repository::class.java).toInstance(ConsentV3Repository(retrofit.create()))
            bind(BookingFlow.ParentListener::class.java).toInstance(object : BookingFlow.ParentListener {
                override fun onOutput(output: BookingFlow.Output) = Unit
            })
        })
        activity.scopeProvider().getInstance(Router::class.java).newRootScreen(Screens.BookingV3.bookingFlow(BookingFlowArgs.Default(false)))
        shadowOf(Looper.getMainLooper()).idle()
        val flow = activity.supportFragmentManager.findFragmentById(R.id.main_container) as BookingFlowFragment
        // The flow's first screen must be up before it is sent to the confirm screen.
        until { flow.shown(R.id.booking_flow_container) as? BookingChooseLocationFlowFragment }
        flow.scope().getInstance(Router::class.java).navigateTo(Screens.BookingV3.Confirm(cart.pricedBooking()))
        val confirm = until { flow.shown(R.id.booking_flow_container) as? BookingConfirmFragment }

        // Dispatching skips tap timing, so no wait before it is needed.
        confirm.viewModel.dispatch(BookingConfirm.Msg.OnPaymentMethodClicked(BookingConfirm.Item.CREDIT_DEBIT_CARD.name))
        val sheet = until { flow.shown(R.id.booking_flow_overlay) as? CardEntryFragment }
        val input = until { sheet.view?.findViewById<CardInputWidget>(R.id.cardInputWidget) }
        // Twelve digits, which is short of a full card number.
        input.cardNumberEditText.setText("4242 4242 4242")
        input.expiryDateEditText.setText("12/99")
        input.cvcEditText.setText("123")
        // Waits for the CVC to validate, so the button's enabled state reflects the whole input.
        until { sheet.viewModel.state.value.cvcIsValid.takeIf { it } }
        until { sheet.requireView().findViewById<PrimaryButton>(R.id.button)?.takeIf { it.isEnabled } }.button.performClick()

        val error = until { sheet.requireView().findViewById<TextView>(R.id.error)?.takeIf { it.text.isNotEmpty() } }
        assertEquals(activity.getString(R.string.card_entry_invalid_number), error.text.toString())
        // The rejection must also leave the sheet not saving.
        assertFalse(sheet.viewModel.state.value.isSaving)
        assertEquals(sheet, flow.shown(R.id.booking_flow_overlay))
    }
}
