package com.privovik.alerts

import com.privovik.alerts.data.AlertType
import com.privovik.resources.Text
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Shows short alerts over the screen; features send them through Inputs.
 */
object AlertShower {
    /**
     * With no replay, an alert sent while nothing shows alerts is dropped.
     */
    class Inputs : MutableSharedFlow<Input> by MutableSharedFlow()

    /**
     * Two equal alerts sent in a row are both delivered, because a shared flow does not merge
     * equal values.
     */
    sealed class Input {
        data class ShowAlert(val text: Text, val type: AlertType) : Input()
    }
}
