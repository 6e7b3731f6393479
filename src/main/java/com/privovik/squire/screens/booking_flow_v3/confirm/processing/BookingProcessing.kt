package com.privovik.squire.screens.booking_flow_v3.confirm.processing

import com.privovik.resources.Text
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The screen shown while the booking is made; what the booking flow tells it and hears back.
 */
object BookingProcessing {
    /**
     * Implemented by the booking flow; the processing screen finds it in its parent fragment's
     * scope.
     */
    interface ParentListener {
        fun onProcessingOutput(output: Output)
    }

    /**
     * The last input is kept for a screen that starts listening after it came (the booking can
     * finish before the screen is up); the screen takes it off once heard.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow(replay = 1)

    sealed class Input {
        data class ProcessingFinished(val result: ProcessingResult) : Input()

        /**
         * type tells which step failed.
         */
        data class Failure(val throwable: Throwable, val type: BookingFlow.ProcessingErrorType) : Input()
    }

    sealed class ProcessingResult {
        data object ProcessingSucceeded : ProcessingResult()

        /**
         * A failure already worded by the booking flow and shown as is, unlike Input.Failure,
         * whose title comes from its step.
         */
        data class ProcessingFailed(val title: Text, val message: Text) : ProcessingResult()
    }

    /**
     * ExitWithError follows the back button, after the router is told to exit; ExitWithSuccess
     * follows a successful result.
     */
    sealed class Output {
        data object ExitWithError : Output()

        data object ExitWithSuccess : Output()
    }
}
