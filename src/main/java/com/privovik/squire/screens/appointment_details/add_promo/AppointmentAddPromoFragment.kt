/*
 * A bottom sheet that runs AppointmentAddPromo.update in an EffektViewModel built here, with Deps
 * pulled from the fragment's Toothpick scope. View events become messages, and render copies the
 * state back onto the error line and the apply button.
 */
package com.privovik.squire.screens.appointment_details.add_promo

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.fragments.bottom_sheet.BottomSheetFragment
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.R
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.screens.appointment_details.add_promo.AppointmentAddPromo.Deps
import com.privovik.squire.screens.appointment_details.add_promo.AppointmentAddPromo.Msg
import com.privovik.squire.screens.appointment_details.add_promo.AppointmentAddPromo.State
import com.privovik.squire.screens.appointment_details.add_promo.data.AppointmentAddPromoArgs

/**
 * The add-promo modal over the details screen, whose scope holds the router it closes with and the
 * listener that hears it.
 */
class AppointmentAddPromoFragment : BottomSheetFragment<State, Msg, Deps>(R.layout.fragment_appointment_add_promo) {

    /**
     * Read from the fragment's arguments. They must be set before viewModel is first touched,
     * because the initializer builds State(args).
     */
    internal val args: AppointmentAddPromoArgs by FragmentArgumentDelegate()

    override val viewModel: EffektViewModel<State, Msg, Deps> by viewModels {
        viewModelFactory {
            initializer {
                // Starts from State(args) with no effects; there is nothing to load before the
                // user types.
                EffektViewModel(withEffects(State(args), emptySet()), { null }, AppointmentAddPromo::update, deps(), createSavedStateHandle())
            }
        }
    }

    /**
     * Three lookups in the fragment's scope. Where that scope includes AppointmentDetailsModule,
     * the ParentListener it yields is the details screen's view model.
     */
    private fun deps() = with(scope()) {
        Deps(
            getInstance(Router::class.java),
            getInstance(AppointmentsRepository::class.java),
            getInstance(AppointmentAddPromo.ParentListener::class.java),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A swipe or outside tap goes through Dismiss, so closing is done by the router effect
        // like the button path.
        onCloseRequested = { dispatch(Msg.Dismiss) }
        // Each edit sends the raw text, and update trims it and clears a shown error.
        view.findViewById<EditText>(R.id.promo_input)!!.doAfterTextChanged { dispatch(Msg.CodeChanged(it.toString())) }
        view.findViewById<View>(R.id.promo_apply)!!.setOnClickListener { dispatch(Msg.Apply) }
    }

    override fun render(state: State) {
        val view = requireView()
        view.findViewById<TextView>(R.id.promo_error)!!.run {
            isVisible = state.error != null
            text = state.error?.resolve(context)
        }
        // Disabled while a request runs or the code is empty. This mirrors the guard in update,
        // which still drops an Apply that slips through.
        view.findViewById<View>(R.id.promo_apply)!!.isEnabled = !state.isApplying && state.code.isNotEmpty()
    }
}
