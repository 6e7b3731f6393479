/*
 * Maps an integer variant to one small function over an untyped argument. Most variants cast the
 * argument to a screen's Deps type and return one dependency, or a pair of alert inputs and error
 * delegate. A few wrap a pop-up message or copy appointment info. Variant 21 builds the startup
 * effects of the headless reviews state. It passes new instances with variants 19 and 20 as
 * callbacks, so those numbers must keep their meaning.
 */
package com.privovik.squire.screens.appointment_details

import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.withEffects
import com.privovik.pop_up_messages.SharedPopUpMessagesEffects
import com.privovik.squire.data.features.appointments.BookingOrder
import com.privovik.squire.screens.appointment_details.cancel.AppointmentCancel
import com.privovik.squire.screens.appointment_list.AppointmentList
import com.privovik.squire.screens.appointment_lookup.AppointmentLookup
import com.privovik.squire.screens.appt_reviews.content_policy.ApptReviewsContentPolicy
import com.privovik.squire.screens.appt_reviews.headless.ApptReviewsHeadless
import com.privovik.squire.screens.appt_reviews.main.ApptReviews
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewInfo
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewPopUpMessage
import kotlin.collections.B_2

/**
 * Shared function object; [variant] selects which dependency accessor
 * or message mapping is performed on the argument.
 */
class AppointmentDetailsLambda(val variant: Int) :
        Function1<Any?, Any?> {
  /**
   * The result is whatever the chosen branch yields, so callers cast it back to the type they
   * expect. Passing an argument of the wrong type for the variant throws ClassCastException.
   */
  override fun invoke(p0: Any?): Any? {
    // Several variants share the same body: 1 to 4 each return AppointmentDetails.Deps.router, and
    // 17 matches 19. Editing one branch does not change its twins.
    return when (this.variant) {
      0 -> {
        val deps = p0 as AppointmentDetails.Deps
        // Returns a Kotlin Pair whose first value is alertShowerInputs and whose second is
        // errorDelegate; variants 7 and 9 build the same pair from other screens' Deps.
        deps.alertShowerInputs to deps.errorDelegate
      }
      1 -> {
        val deps = p0 as AppointmentDetails.Deps
        deps.router
      }
      2 -> {
        val deps = p0 as AppointmentDetails.Deps
        deps.router
      }
      3 -> {
        val deps = p0 as AppointmentDetails.Deps
        deps.router
      }
      4 -> {
        val deps = p0 as AppointmentDetails.Deps
        deps.router
      }
      5 -> {
        val deps = p0 as AppointmentDetails.Deps
        deps.environmentProvider
      }
      6 -> {
        val service = p0 as BookingOrder.Service
        // This variant reads a booking order service rather than a Deps object and returns its
        // name.
        service.name
      }
      7 -> {
        val deps = p0 as AppointmentCancel.Deps
        deps.alertShowerInputs to deps.errorDelegate
      }
      8 -> {
        val deps = p0 as AppointmentList.Deps
        deps.router
      }
      9 -> {
        val deps = p0 as AppointmentList.Deps
        deps.alertShowerInputs to deps.errorDelegate
      }
      10 -> {
        val deps = p0 as AppointmentLookup.Deps
        deps.router
      }
      11 -> {
        val deps = p0 as AppointmentLookup.Deps
        // Unlike variants 0, 7 and 9, this returns only alertShowerInputs, without an error
        // delegate.
        deps.alertShowerInputs
      }
      12 -> {
        val deps = p0 as ApptReviewsContentPolicy.Deps
        deps.router
      }
      13 -> {
        val deps = p0 as ApptReviewsContentPolicy.Deps
        deps.router
      }
      14 -> {
        val deps = p0 as ApptReviewsHeadless.Deps
        deps.popUpMessagesInputs
      }
      15 -> {
        val deps = p0 as ApptReviewsHeadless.Deps
        deps.router
      }
      16 -> {
        val deps = p0 as ApptReviewsHeadless.Deps
        deps.popUpMessagesInputs
      }
      17 -> {
        val message = p0 as ApptReviewPopUpMessage
        // Wraps the pop-up message unchanged in a headless reviews Msg.
        ApptReviewsHeadless.Msg.ShowApptReviewsPopUp(
            message,
        )
      }
      18 -> {
        val deps = p0 as ApptReviewsHeadless.Deps
        deps.popUpMessageShowingApproves
      }
      19 -> {
        val message = p0 as ApptReviewPopUpMessage
        ApptReviewsHeadless.Msg.ShowApptReviewsPopUp(
            message,
        )
      }
      20 -> {
        val deps = p0 as ApptReviewsHeadless.Deps
        deps.popUpMessageShowingApproves
      }
      21 -> {
        val state = p0 as ApptReviewsHeadless.State
        // The array lists three effects: request the reviews to fetch, subscribe to inputs, then
        // subscribe to pop-up approvals for ApptReviewPopUpMessage. The approval subscription is
        // given fresh instances with variants 19 and 20, which wrap a message and read the
        // approvals source.
        state.withEffects(
            B_2.P(
                arrayOf<Effekt>(
                    ApptReviewsHeadless.Effects.GetApptReviewsToRequest,
                    ApptReviewsHeadless.Effects.SubscribeToInputs,
                    SharedPopUpMessagesEffects.SubscribeToPopUpMessageShowingApproves(
                        ApptReviewPopUpMessage::class.java,
                        AppointmentDetailsLambda(19),
                        AppointmentDetailsLambda(20),
                    ),
                ),
            ),
        )
      }
      22 -> {
        val deps = p0 as ApptReviews.Deps
        deps.alertShowerInputs
      }
      23 -> {
        val deps = p0 as ApptReviews.Deps
        deps.popUpMessagesInputs
      }
      24 -> {
        val deps = p0 as ApptReviews.Deps
        deps.router
      }
      25 -> {
        val deps = p0 as ApptReviews.Deps
        deps.router
      }
      26 -> {
        val info = p0 as ApptReviewInfo.ApptInfo
        info.copy()
      }
      27 -> {
        val deps = p0 as ApptReviews.Deps
        deps.popUpMessagesInputs
      }
      28 -> {
        val deps = p0 as ApptReviews.Deps
        deps.router
      }
      else -> {
        // Any variant outside 0 to 28, including negative values, lands here. It expects
        // ApptReviews.Deps and returns its router.
        val deps = p0 as ApptReviews.Deps
        deps.router
      }
    }
  }
}
