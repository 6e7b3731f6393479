package com.privovik.alerts

import com.privovik.alerts.data.AlertType
import com.privovik.common.trymonad.errorToText
import com.privovik.mvu.v2.Effekt
import com.privovik.resources.Text

/**
 * Effects that show an alert through the alert shower's inputs, which each feature reads from its
 * deps.
 */
object AlertEffects {

    /**
     * Fire and forget: no message comes back. emit waits for the shower's collectors and returns
     * at once when there are none.
     */
    class ShowAlert<Deps, Msg>(
        text: Text,
        type: AlertType,
        inputsProvider: Deps.() -> AlertShower.Inputs,
    ) : Effekt<Deps, Msg> by Effekt.fireAndForget({ deps ->
        deps.inputsProvider().emit(AlertShower.Input.ShowAlert(text, type))
    })

    /**
     * Shows the error's text, as an error unless told otherwise.
     */
    class ShowError<Deps, Msg>(
        error: Throwable,
        type: AlertType = AlertType.Error,
        inputsProvider: Deps.() -> AlertShower.Inputs,
    ) : Effekt<Deps, Msg> by ShowAlert(error.errorToText(), type, inputsProvider)
}
