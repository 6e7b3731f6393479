/*
 * Runs the processing screen from the booking flow's inputs. It takes the listener, the router and
 * the input stream from its parent fragment's scope and starts a spinner. It then reacts to each
 * input: success stops the spinner and reports ExitWithSuccess. A failed result or a thrown error
 * stops the spinner and fills in a title and a message, then makes the back button visible. Back
 * exits through the router and reports ExitWithError.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.processing

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessing.Input
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessing.Output
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessing.ProcessingResult
import com.privovik.squireui.indicators.ProcessingIndicator
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The screen shown over the confirmation while the booking is made: a spinner until the booking
 * flow tells the result. Success hands over to the thank-you screen; a failure shows why, and back
 * leaves for the confirmation again.
 */
class BookingProcessingFragment : Fragment(R.layout.fragment_booking_processing) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parent must be an EffektFragment, or this cast throws. Its scope supplies every
        // dependency looked up below.
        val scope = (requireParentFragment() as EffektFragment<*, *, *>).scope()
        val listener = scope.getInstance(BookingProcessing.ParentListener::class.java)
        val indicator = view.requireViewById<ProcessingIndicator>(R.id.processing_indicator)
        val title = view.requireViewById<TextView>(R.id.processing_title)
        val message = view.requireViewById<TextView>(R.id.processing_message)
        val back = view.requireViewById<View>(R.id.processing_back)
        // The screen opens in the loading state. showFailure is what makes the message and the
        // back button visible.
        indicator.setLoading(true)
        // The router exits first, then the listener is told. The output is ExitWithError whatever
        // failure was shown.
        back.setOnClickListener {
            scope.getInstance(Router::class.java).exit()
            listener.onProcessingOutput(Output.ExitWithError)
        }

        // Both failure paths share this step. It stops the spinner and resolves both texts against
        // the view's context.
        fun showFailure(failureTitle: Text, failureMessage: Text) {
            indicator.setLoading(false)
            title.text = failureTitle.resolve(view.context)
            message.text = failureMessage.resolve(view.context)
            message.isVisible = true
            back.isVisible = true
        }
        val inputs = scope.getInstance(BookingProcessing.Inputs::class.java)
        // Inputs replays its last value, so a result emitted before this view existed still
        // arrives here. Clearing the replay cache on receipt keeps a recreated view from handling
        // the same result again. Collection is tied to the view lifecycle scope, so it stops when
        // the view is destroyed.
        inputs.onEach { input ->
            inputs.resetReplayCache()
            when (input) {
                is Input.ProcessingFinished -> when (val result = input.result) {
                    is ProcessingResult.ProcessingSucceeded -> {
                        // No texts change on success. What follows is left to the listener.
                        indicator.setLoading(false)
                        listener.onProcessingOutput(Output.ExitWithSuccess)
                    }
                    is ProcessingResult.ProcessingFailed -> showFailure(result.title, result.message)
                }
                // The step that failed titles the error; the error itself says why.
                is Input.Failure -> showFailure(
                    Text.ResText(
                        when (input.type) {
                            // The when is exhaustive over the error types, so a new type will not
                            // compile until it is given a title here.
                            BookingFlow.ProcessingErrorType.CARD_CREATION -> R.string.error_failure_processing_card
                            BookingFlow.ProcessingErrorType.BOOK_APPT -> R.string.error_failure_book_appt
                            BookingFlow.ProcessingErrorType.CUSTOMER_UPDATE -> R.string.error_failure_update_customer
                        }
                    ),
                    ErrorDelegate().textFor(input.throwable),
                )
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
