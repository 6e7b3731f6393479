/*
 * Runs AppointmentLookup.update in an EffektViewModel built here, with views made in code: a code
 * field, then a find button. A click sends the field's text, and render only enables or disables
 * the button.
 */
package com.privovik.squire.screens.appointment_lookup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Router
import com.privovik.alerts.AlertShower
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.R
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.screens.appointment_lookup.AppointmentLookup.Msg

/**
 * A code field and a button that looks the code up.
 */
class AppointmentLookupFragment : EffektFragment<AppointmentLookup.State, Msg, AppointmentLookup.Deps>() {

    override val viewModel: EffektViewModel<AppointmentLookup.State, Msg, AppointmentLookup.Deps> by viewModels {
        viewModelFactory {
            initializer {
                // Starts idle with no effects.
                EffektViewModel(withEffects(AppointmentLookup.State(), emptySet()), { null }, AppointmentLookup::update, scope().getInstance(AppointmentLookup.Deps::class.java), createSavedStateHandle())
            }
        }
    }

    /**
     * Deps come from the scope provider's bindings for the router, repository, alert inputs and
     * parent listener.
     */
    override fun createDeps() = with(scopeProvider()) {
        AppointmentLookup.Deps(
            getInstance(Router::class.java),
            getInstance(AppointmentsRepository::class.java),
            getInstance(AlertShower.Inputs::class.java),
            getInstance(AppointmentLookup.ParentListener::class.java),
        )
    }

    /**
     * Back goes through Close, which exits with the router.
     */
    override fun backPressedAction(): () -> Unit = { dispatch(Msg.Close()) }

    /**
     * Child order matters: the field is at index 0 and the button at index 1, which render looks
     * up by position.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.color.squireCanvas)
            val code = EditText(context).apply { setHint(R.string.appointment_lookup_code_hint) }
            addView(code)
            addView(Button(context).apply {
                setText(R.string.appointment_lookup_find)
                // Sends the raw text at click time. Trimming and the blank check are done in
                // update.
                setOnClickListener { dispatch(Msg.DidEnterCode(code.text.toString())) }
            })
        }

    /**
     * Disables whatever sits at index 1, so reordering the children in onCreateView would disable
     * the wrong view.
     */
    override fun render(state: AppointmentLookup.State) {
        ((requireView() as ViewGroup).getChildAt(1)).isEnabled = !state.processing
    }
}
