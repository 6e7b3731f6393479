package com.privovik.squire.screens.booking_flow_v3.booking.data

import android.os.Parcelable
import com.privovik.squire.data.features.consent.ConsentConfig
import kotlinx.parcelize.Parcelize

/**
 * The shop's consent settings for this customer, and the prompts with their answers; prompts is
 * null until Continue has worked out which ones the booking needs.
 */
@Parcelize
data class BookingAgreements(
    val consentConfig: ConsentConfig,
    val prompts: List<AgreementPromptState>?,
) : Parcelable {

    /**
     * False while prompts is null. An empty list counts as all accepted, and so does a declined
     * consent.
     */
    val allAccepted: Boolean
        get() = prompts?.none { it is AgreementPromptState.Pending } == true

    /**
     * The answers the prompts screen came back with replace the ones held.
     */
    fun withApproveResult(result: List<AgreementPromptState>) = copy(prompts = result)
}
