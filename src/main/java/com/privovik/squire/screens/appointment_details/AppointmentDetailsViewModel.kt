package com.privovik.squire.screens.appointment_details

import androidx.lifecycle.SavedStateHandle
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.android.app.FeatureConfig
import com.privovik.squire.screens.appointment_details.AppointmentDetails.Effects
import com.privovik.squire.screens.appointment_details.add_promo.AppointmentAddPromo
import com.privovik.squire.screens.appointment_details.cancel.AppointmentCancel
import com.privovik.squire.screens.appt_reviews.main.ApptReviews
import javax.inject.Inject

/**
 * The screen starts loading its order at once and listens to the sign-in state and to Refresh
 * inputs; a state restored after process death does the same from where it was. The modals it
 * opens hand their outputs to it as ChildOutput messages.
 */
class AppointmentDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deps: AppointmentDetails.Deps,
) : EffektViewModel<AppointmentDetails.State, AppointmentDetails.Msg, AppointmentDetails.Deps>(
    start(AppointmentDetails.State(deps.args, clientReviewsEnabled = FeatureConfig.APPT_REVIEWS.isEnabled(deps.configProvider))),
    ::start,
    AppointmentDetails::update,
    deps,
    savedStateHandle,
), AppointmentCancel.ParentListener, AppointmentAddPromo.ParentListener, ApptReviews.ParentListener {

    /**
     * Each child output is wrapped as a ChildOutput message so that it passes through update like
     * any other message.
     */
    override fun onOutput(output: AppointmentCancel.Output) = dispatch(AppointmentDetails.Msg.ChildOutput.AppointmentCancelOutput(output))

    override fun onOutput(output: AppointmentAddPromo.Output) = dispatch(AppointmentDetails.Msg.ChildOutput.AppointmentAddPromoOutput(output))

    override fun onOutput(output: ApptReviews.Output) = dispatch(AppointmentDetails.Msg.ChildOutput.AppointmentReviewsOutput(output))
}

/**
 * Sets isLoading here, not in the caller, so a fresh start and a restore both show loading until
 * GetSaleOrder answers. Both subscriptions are started again on each start.
 */
private fun start(state: AppointmentDetails.State): Upd<AppointmentDetails.State, Effekt<AppointmentDetails.Deps, AppointmentDetails.Msg>> = withEffects(
    state.copy(isLoading = true),
    setOf(Effects.SubscribeToInputs, Effects.SubscribeToAuthState, Effects.GetSaleOrder(state.saleOrderId)),
)
