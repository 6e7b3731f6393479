/*
 * Wraps the outcome of a computation as a Try: either a Success holding the value or a Failure
 * holding whatever was thrown. errorToText turns a failure's Throwable into displayable Text. It
 * chooses either a string resource or the exception's own message, depending on the exception
 * subtype. Try.of and the top-level Try function run the block once and catch every Throwable it
 * throws.
 */
package com.privovik.common.trymonad

import com.privovik.common.network.SquireException
import com.privovik.resources.R
import com.privovik.resources.Text

fun Throwable.errorToText() = when (this) {
    is NotImplementedError -> Text.ResText(R.string.feature_not_available)
    is SquireException -> when (this) {
        is SquireException.NetworkException -> Text.ResText(R.string.network_error)
        is SquireException.UnexpectedException -> Text.ResText(R.string.generic_error)
        is SquireException.DisplayableException -> Text.PlainText(message)
        is SquireException.HttpException -> {
            with(errorMessage) {
                when (this) {
                    is SquireException.HttpException.ErrorMessage.Single -> Text.PlainText(message)
                    is SquireException.HttpException.ErrorMessage.Multiple -> {
                        // A Multiple error map uses its "message" entry when one is present.
                        // Otherwise all values are joined by newlines in map order, so
                        // {"a":"x","b":"y"} gives "x\ny".
                        if (messages.containsKey("message")) {
                            Text.PlainText(messages["message"]!!)
                        } else {
                            Text.PlainText(messages.values.joinToString("\n"))
                        }
                    }
                    is SquireException.HttpException.ErrorMessage.Unexpected -> {
                        // An Unexpected body maps to the auth error only when the code is 403. Any
                        // other code, such as 500, falls back to the generic error text.
                        if (httpCode == 403) {
                            Text.ResText(R.string.network_auth_error)
                        } else {
                            Text.ResText(R.string.generic_error)
                        }
                    }
                }
            }
        }
    }
    else -> Text.ResText(R.string.generic_error)
}

/**
 * The result of a call that may fail: the value, or the failure that stopped it.
 */
sealed class Try<out T> {
    data class Success<out T>(val value: T) : Try<T>()
    data class Failure(val error: Throwable) : Try<Nothing>()

    companion object {
        inline fun <T> of(block: () -> T): Try<T> = try {
            Success(block())
        } catch (e: Throwable) {
            Failure(e)
        }
    }
}

inline fun <T> Try(block: () -> T): Try<T> = Try.of(block)
