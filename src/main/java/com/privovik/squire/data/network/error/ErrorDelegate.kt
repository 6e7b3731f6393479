package com.privovik.squire.data.network.error

import com.privovik.common.trymonad.errorToText
import com.privovik.resources.Text
import javax.inject.Inject

/**
 * The text a flow shows for a failed call: the server's own message for an HTTP error, else the
 * network or generic error text.
 */
class ErrorDelegate @Inject constructor() {
    /**
     * Only forwards to errorToText. The mapping lives there, and this class adds none.
     */
    fun textFor(throwable: Throwable): Text = throwable.errorToText()
}
