package com.privovik.squire.screens.booking_flow_v3.agreement_prompts

import com.privovik.resources.Text

/**
 * The buttons of a prompt; only consents have a secondary one, to decline.
 */
data class ActionButtons(
    val primary: Text,
    val secondary: Text? = null,
)
