/*
 * A bottom sheet that runs AppointmentCancel.update in an EffektViewModel built here, with Deps
 * resolved from the fragment's Toothpick scope. Its buttons and the sheet's own close each
 * dispatch a message, and render only toggles the confirm button.
 */
package com.privovik.squire.screens.appointment_details.cancel

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Router
import com.privovik.alerts.AlertShower
import com.privovik.common.presentation.fragments.bottom_sheet.BottomSheetFragment
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.R
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.screens.appointment_details.cancel.AppointmentCancel.Deps
import com.privovik.squire.screens.appointment_details.cancel.AppointmentCancel.Msg
import com.privovik.squire.screens.appointment_details.cancel.AppointmentCancel.State
import com.privovik.squire.screens.appointment_details.cancel.data.AppointmentCancelArgs

/**
 * The cancel modal over the details screen, whose scope holds the router it closes with and the
 * listener that hears it.
 */
class AppointmentCancelFragment : BottomSheetFragment<State, Msg, Deps>(R.layout.fragment_appointment_cancel) {

    /**
     * Read from the fragment's arguments. They must be present before viewModel is first used,
     * since the initial State wraps them.
     */
    internal val args: AppointmentCancelArgs by FragmentArgumentDelegate()

    override val viewModel: EffektViewModel<State, Msg, Deps> by viewModels {
        viewModelFactory {
            initializer {
                // Begins idle with no effects; nothing is cancelled until Confirm.
                EffektViewModel(withEffects(State(args), emptySet()), { null }, AppointmentCancel::update, deps(), createSavedStateHandle())
            }
        }
    }

    /**
     * Four lookups in the fragment's scope. Under AppointmentDetailsModule, the ParentListener is
     * the details screen's view model, which turns BookingCanceled into a ChildOutput message.
     */
    private fun deps() = with(scope()) {
        Deps(
            getInstance(Router::class.java),
            getInstance(AppointmentsRepository::class.java),
            getInstance(AlertShower.Inputs::class.java),
            getInstance(AppointmentCancel.ParentListener::class.java),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing the sheet by gesture is routed through Dismiss, so it exits without notifying
        // the parent.
        onCloseRequested = { dispatch(Msg.Dismiss) }
        // Chosen once from isGroup. The group text goes with the Cancel effect that cancels every
        // not-yet-cancelled appointment of the order.
        view.findViewById<TextView>(R.id.appointment_cancel_message)!!
            .setText(if (args.isGroup) R.string.appointment_cancel_group_message else R.string.appointment_cancel_message)
        // Confirm starts the cancel, and repeats are ignored by update while isCancelling is set.
        view.findViewById<View>(R.id.appointment_cancel_confirm)!!.setOnClickListener { dispatch(Msg.Confirm) }
        view.findViewById<View>(R.id.appointment_cancel_keep)!!.setOnClickListener { dispatch(Msg.Dismiss) }
    }

    override fun render(state: State) {
        // Disabled while cancelling. After a failure, update clears isCancelling, so the button
        // comes back for a retry.
        requireView().findViewById<View>(R.id.appointment_cancel_confirm)!!.isEnabled = !state.isCancelling
    }
}
