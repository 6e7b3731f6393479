package com.privovik.squire.screens.booking_flow_v3.booking.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The customer's answer to a prompt. Declined is an answer too: a consent the customer does not
 * give does not stop the booking.
 */
sealed class AgreementPromptState : Parcelable {
    /**
     * The prompt stays the same across Pending, Approved and Declined; only the wrapper changes
     * with the answer.
     */
    abstract val prompt: AgreementPrompt

    @Parcelize
    data class Pending(override val prompt: AgreementPrompt) : AgreementPromptState()

    @Parcelize
    data class Approved(override val prompt: AgreementPrompt) : AgreementPromptState()

    @Parcelize
    data class Declined(override val prompt: AgreementPrompt) : AgreementPromptState()
}
