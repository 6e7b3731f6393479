/*
 * Connects the promo code sheet's views to BookingPromoCode. Typing and the apply button dispatch
 * messages, and a close request dispatches Dismiss. render enables the apply button from the
 * state. The view model is made lazily on first use, from the initial update, the update function
 * and the dependencies.
 */
package com.privovik.squire.screens.booking_flow_v3.promo

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.fragments.bottom_sheet.BottomSheetFragment
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCode.Deps
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCode.Msg
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCode.State

/**
 * The promo code sheet over the booking's confirm screen, in the booking flow's scope: the router
 * it closes with, its inputs and the confirm screen's.
 */
class BookingPromoCodeFragment : BottomSheetFragment<State, Msg, Deps>(R.layout.fragment_appointment_add_promo) {

    override val viewModel: EffektViewModel<State, Msg, Deps> by viewModels {
        viewModelFactory {
            initializer {
                // This runs on the first access of viewModel, so scope() must already give these
                // instances by then. deps() looks up all three once.
                EffektViewModel(BookingPromoCode.initialUpd(), { null }, BookingPromoCode::update, deps(), createSavedStateHandle())
            }
        }
    }

    private fun deps() = with(scope()) {
        Deps(
            getInstance(Router::class.java),
            getInstance(BookingPromoCode.Inputs::class.java),
            getInstance(BookingConfirm.Inputs::class.java),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sends the sheet's own close request through Dismiss, so the exit happens as a navigation
        // effect of update.
        onCloseRequested = { dispatch(Msg.Dismiss) }
        // Each change sends the whole text, and update trims it, so spaces alone leave the code
        // blank. A missing view makes the !! throw.
        view.findViewById<EditText>(R.id.promo_input)!!.doAfterTextChanged { dispatch(Msg.CodeChanged(it.toString())) }
        view.findViewById<View>(R.id.promo_apply)!!.setOnClickListener { dispatch(Msg.Apply) }
    }

    /**
     * Looks the button up again on each render, and requireView throws if no view exists yet.
     */
    override fun render(state: State) {
        // A blank code can't be applied, nor another while one is applying.
        requireView().findViewById<View>(R.id.promo_apply)!!.isEnabled =
            state.applyState == State.ApplyState.Idle && state.code.isNotBlank()
    }
}
