/*
 * Reports a failed processing step. The error type picks a fixed message resource, and
 * errorDelegate turns the throwable into its own text. Both are emitted together as a
 * ProcessingFinished failure on bookingProcessingInputs.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessing

suspend fun BookingFlow.Deps.sendProcessingInputError(
    processingErrorType: BookingFlow.ProcessingErrorType,
    throwable: Throwable,
) {
    // The when is used as an expression, so it must cover every error type, and adding a new type
    // needs a new branch here.
    val errMsgRes = when (processingErrorType) {
        BookingFlow.ProcessingErrorType.CARD_CREATION -> Text.ResText(R.string.error_failure_processing_card)
        BookingFlow.ProcessingErrorType.BOOK_APPT -> Text.ResText(R.string.error_failure_book_appt)
        BookingFlow.ProcessingErrorType.CUSTOMER_UPDATE -> Text.ResText(R.string.error_failure_update_customer)
    }
    val errMsg = errorDelegate.textFor(throwable)
    bookingProcessingInputs.emit(
        BookingProcessing.Input.ProcessingFinished(BookingProcessing.ProcessingResult.ProcessingFailed(errMsgRes, errMsg))
    )
}
