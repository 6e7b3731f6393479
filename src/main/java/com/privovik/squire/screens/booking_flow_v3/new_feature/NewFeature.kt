package com.privovik.squire.screens.booking_flow_v3.new_feature

/**
 * The modal that announces a new feature; what the booking flow hears back.
 */
object NewFeature {
    /**
     * The booking flow hears OnClosed once the modal is closed.
     */
    interface ParentListener {
        fun onNewFeatureOutput(output: Output)
    }

    sealed class Output {
        data object OnClosed : Output()
    }
}
