/*
 * Shows the disconnect prompt as a view built in code and feeds its button taps and back press
 * into DisconnectFromBarber's update loop through an EffektViewModel.
 */
package com.privovik.squire.screens.home.personalapp.disconnect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.squire.R
import com.privovik.squire.screens.home.personalapp.disconnect.DisconnectFromBarber.Msg

class DisconnectFromBarberFragment : EffektFragment<Unit, Msg, DisconnectFromBarber.Deps>() {

    override val viewModel: EffektViewModel<Unit, Msg, DisconnectFromBarber.Deps> by viewModels {
        viewModelFactory {
            initializer {
                // The view model takes its Deps from the scope, while createDeps builds a Deps
                // from the router and parent listener found in scopeProvider().
                EffektViewModel(DisconnectFromBarber.start(), { null }, DisconnectFromBarber::update, scope().getInstance(DisconnectFromBarber.Deps::class.java), createSavedStateHandle())
            }
        }
    }

    override fun createDeps() = with(scopeProvider()) {
        DisconnectFromBarber.Deps(getInstance(Router::class.java), getInstance(DisconnectFromBarber.ParentListener::class.java))
    }

    /**
     * Back sends the same message as the cancel button, so it never disconnects.
     */
    override fun backPressedAction(): () -> Unit = { dispatch(Msg.OnCloseClicked()) }

    /**
     * Stacks the question, then confirm, then cancel, vertically on the canvas colour.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.color.squireCanvas)
            addView(TextView(context).apply { setText(R.string.disconnect_from_barber_question) })
            addView(Button(context).apply {
                setText(R.string.disconnect_from_barber_confirm)
                // Confirm is the only control that leads to the disconnect effect.
                setOnClickListener { dispatch(Msg.OnDisconnectClicked()) }
            })
            addView(Button(context).apply {
                setText(R.string.disconnect_from_barber_cancel)
                setOnClickListener { dispatch(Msg.OnCloseClicked()) }
            })
        }

    /**
     * State is Unit, so there is nothing to redraw; the view from onCreateView stays as built.
     */
    override fun render(state: Unit) = Unit
}
