package com.privovik.squire.screens.booking_flow_v3.agreement_prompts

import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.data.BookingAgreementPromptsArgs
import toothpick.config.Module

/**
 * Binds the prompts the sheet was opened with; the parent listener comes from the booking flow's
 * scope.
 */
class BookingAgreementPromptsModule(fragment: BookingAgreementPromptsFragment) : Module() {
    /**
     * Reads fragment.promptsArgs once, when the module is built, and binds that very instance.
     */
    init {
        bind(BookingAgreementPromptsArgs::class.java).toInstance(fragment.promptsArgs)
    }
}
