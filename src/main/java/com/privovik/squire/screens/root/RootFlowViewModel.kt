/*
 * Holds the root loop and is the single listener for the eight child flows: each onOutput wraps
 * the child's output in its Msg.ChildOutput case and dispatches it, so RootFlow.update handles
 * child outputs like any other message. The first update comes from running RootFlow.update on the
 * app-start input, and the five subscriptions are added to that update's effects.
 */
package com.privovik.squire.screens.root

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.plusEffects
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.screens.appointment_details.AppointmentDetails
import com.privovik.squire.screens.appointment_list.AppointmentList
import com.privovik.squire.screens.appointment_lookup.AppointmentLookup
import com.privovik.squire.screens.auth_flow.flow.AuthFlow
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.home.main_flow.HomeMainFlow
import com.privovik.squire.screens.home.personalapp.disconnect.DisconnectFromBarber
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetails
import com.privovik.squire.screens.root.RootFlow.Deps
import com.privovik.squire.screens.root.RootFlow.Msg
import com.privovik.squire.screens.root.RootFlow.State

/**
 * The root flow's loop: it starts the way the app was opened, listens for inputs, the splash, the
 * auth state and the 401 and 503 answers, and turns each child flow's output into a Msg.
 */
class RootFlowViewModel(
    appStart: RootFlow.Input.AppStart,
    deps: Deps,
    savedStateHandle: SavedStateHandle,
) : EffektViewModel<State, Msg, Deps>(
    start(appStart),
    { withEffects(it, subscriptions) },
    RootFlow::update,
    deps,
    savedStateHandle,
),
    HomeMainFlow.ParentListener,
    BookingFlow.ParentListener,
    AppointmentDetails.ParentListener,
    AppointmentList.ParentListener,
    AppointmentLookup.ParentListener,
    AuthFlow.ParentListener,
    DisconnectFromBarber.ParentListener,
    EngageCampaignDetails.ParentListener {

    // Every onOutput below has this shape, wrap then dispatch; a new child listener needs its own
    // ChildOutput case and a binding in RootFlowFragment.
    override fun onOutput(output: HomeMainFlow.Output) = dispatch(Msg.ChildOutput.HomeMainFlowOutput(output))

    override fun onOutput(output: BookingFlow.Output) = dispatch(Msg.ChildOutput.BookingFlowOutput(output))

    override fun onOutput(output: AppointmentDetails.Output) = dispatch(Msg.ChildOutput.AppointmentDetailsOutput(output))

    override fun onOutput(output: AppointmentList.Output) = dispatch(Msg.ChildOutput.AppointmentListOutput(output))

    override fun onOutput(output: AppointmentLookup.Output) = dispatch(Msg.ChildOutput.AppointmentLookupOutput(output))

    override fun onOutput(output: AuthFlow.Output) = dispatch(Msg.ChildOutput.AuthFlowOutput(output))

    override fun onOutput(output: DisconnectFromBarber.Output) = dispatch(Msg.ChildOutput.DisconnectFromBarberOutput(output))

    override fun onOutput(output: EngageCampaignDetails.Output) = dispatch(Msg.ChildOutput.EngageCampaignOutput(output))

    companion object {
        // Used both by start and by the state-to-update function passed to the base class; that
        // function returns a given state with only these five subscriptions, so it never repeats
        // the app start.
        val subscriptions = setOf<Effekt<Deps, Msg>>(
            RootFlow.Effects.SubscribeToInputs,
            RootFlow.Effects.SubscribeToSplashOutputs,
            RootFlow.Effects.SubscribeToAuthState,
            RootFlow.Effects.SubscribeToAuthHttp401Errors,
            RootFlow.Effects.SubscribeToMaintenanceHttp503Errors,
        )

        // Example: for AppStart.Default, update runs on a fresh State() with
        // InputReceived(Default), and plusEffects adds the five subscriptions to whatever effects
        // that update produced.
        fun start(appStart: RootFlow.Input.AppStart): Upd<State, Effekt<Deps, Msg>> =
            plusEffects(RootFlow.update(Msg.InputReceived(appStart), State()), subscriptions)
    }
}
