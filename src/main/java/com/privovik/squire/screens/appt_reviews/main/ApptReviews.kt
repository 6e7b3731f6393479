/*
 * Runs the rating screen as an update loop: start builds the state from the args, update turns
 * each message into a new state and a set of effects, and Effects does the work through Deps. A
 * star or comment message rewrites only the matching appointment's info. Submit sends the rated
 * ones one call at a time and caches each accepted review. On success the parent is notified and
 * the screen exits; on failure an error is shown. isSubmitting is set from Submit until its result
 * arrives, and a second Submit in that window does nothing.
 */
package com.privovik.squire.screens.appt_reviews.main

import com.github.terrakok.cicerone.Router
import com.privovik.alerts.AlertEffects
import com.privovik.alerts.AlertShower
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.screens.appt_reviews.headless.helper.ApptReviewsCache
import com.privovik.squire.screens.appt_reviews.headless.helper.ReviewState
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewInfo
import com.privovik.squire.screens.appt_reviews.main.data.ApptReviewsArgs
import javax.inject.Inject

/**
 * The rating screen: a page for each appointment to rate. A star gives the rating and opens the
 * page's comment; submitting sends every rated appointment to the server, keeps the reviews in the
 * cache and hands them to the screen that opened it as it closes.
 */
object ApptReviews {

    /**
     * reviewInfos keeps the page order from the args; isSubmitting is true only between a Submit
     * that started an effect and its SubmitResult.
     */
    data class State(
        val reviewInfos: List<ApptReviewInfo>,
        val isSubmitting: Boolean = false,
    )

    sealed class Msg {
        data class RatingChanged(val apptId: String, val rating: Int) : Msg()
        data class TextReviewChanged(val apptId: String, val textReview: String) : Msg()
        data object Submit : Msg()
        data class SubmitResult(val result: Try<List<ApptReviewInfo>>) : Msg()
    }

    sealed class Output {
        data class RatingSubmitted(val reviewInfos: List<ApptReviewInfo>) : Output()
    }

    interface ParentListener {
        fun onOutput(output: Output)
    }

    class Deps @Inject constructor(
        val args: ApptReviewsArgs,
        val router: Router,
        val appointmentsRepository: AppointmentsRepository,
        val apptReviewsCache: ApptReviewsCache,
        val alertShowerInputs: AlertShower.Inputs,
        val parentListener: ParentListener,
    )

    object Effects {
        /**
         * Rates the appointments one by one; the first failure stops the rest.
         */
        data class Submit(val reviewInfos: List<ApptReviewInfo>) : Effekt<Deps, Msg> by Effekt.single<Deps, Msg>({ deps ->
            Msg.SubmitResult(Try {
                // onEach returns the list itself, so a Success carries exactly the infos that were
                // sent. If the third of five fails, the first two are already rated on the server
                // and in the cache, and the remaining ones are not sent.
                reviewInfos.onEach { info ->
                    val appt = info.apptInfo
                    // Submit is built only from infos whose currentRating is not null (see
                    // update), so the !! holds.
                    val rating = appt.currentRating!!
                    val result = deps.appointmentsRepository.rateAppointment(appt.apptId, rating, appt.textReview)
                    if (result is Try.Failure) throw result.error
                    // The cache gets a review only after the repository call for it returned
                    // without failure.
                    deps.apptReviewsCache.setReview(appt.apptId, ReviewState.Reviewed(rating, appt.textReview))
                }
            })
        })

        data class NotifySubmitted(val reviewInfos: List<ApptReviewInfo>) : Effekt<Deps, Msg> by Effekt.onMain().fireAndForget<Deps, Msg>({ deps ->
            deps.parentListener.onOutput(Output.RatingSubmitted(reviewInfos))
        })
    }

    fun start(args: ApptReviewsArgs): Upd<State, Effekt<Deps, Msg>> = withEffects(State(args.apptReviewInfo), emptySet())

    /**
     * A star also sets showTextReview, so the comment field opens on the first rating. A comment
     * that is empty or only spaces is stored as null and sent as no comment.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.RatingChanged -> withEffects(
            state.copyInfo(msg.apptId) { it.copy(currentRating = msg.rating, showTextReview = true) },
            emptySet(),
        )
        is Msg.TextReviewChanged -> withEffects(
            state.copyInfo(msg.apptId) { it.copy(textReview = msg.textReview.ifBlank { null }) },
            emptySet(),
        )
        is Msg.Submit -> {
            // Example: three pages with one rated sends just that one; with none rated, or with a
            // submit already running, the state stays and no effect starts.
            val rated = state.reviewInfos.filter { it.apptInfo.currentRating != null }
            if (state.isSubmitting || rated.isEmpty()) withEffects(state, emptySet())
            else withEffect(state.copy(isSubmitting = true), Effects.Submit(rated))
        }
        is Msg.SubmitResult -> when (val result = msg.result) {
            is Try.Success -> withEffects(
                state.copy(isSubmitting = false),
                setOf(Effects.NotifySubmitted(result.value), NavigationEffects.Exit { router }),
            )
            is Try.Failure -> withEffect(state.copy(isSubmitting = false), AlertEffects.ShowError(result.error) { alertShowerInputs })
        }
    }

    /**
     * Replaces the apptInfo of each info whose appointment id matches and keeps its subtype,
     * Regular or FromNotification; an unknown id leaves the list as it was.
     */
    private fun State.copyInfo(apptId: String, change: (ApptReviewInfo.ApptInfo) -> ApptReviewInfo.ApptInfo) =
        copy(reviewInfos = reviewInfos.map { info ->
            if (info.apptInfo.apptId != apptId) info
            else when (info) {
                is ApptReviewInfo.Regular -> info.copy(apptInfo = change(info.apptInfo))
                is ApptReviewInfo.FromNotification -> info.copy(apptInfo = change(info.apptInfo))
            }
        })
}
