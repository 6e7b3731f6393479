/*
 * Defines the closed set of runtime errors the network layer reports: unexpected failures, HTTP
 * errors carrying a parsed error body, messages meant for display, and IO-based network failures.
 */
package com.privovik.common.network

import java.io.IOException
import java.io.Serializable

/**
 * The message defaults to the cause's message, so a subclass that passes only a cause still gets
 * one.
 */
sealed class SquireException private constructor(
    cause: Throwable? = null,
    message: String? = cause?.message,
) : RuntimeException(message, cause) {

    class UnexpectedException(cause: Throwable, message: String? = cause.message) :
        SquireException(cause, message)

    /**
     * The exception message holds only the code and URL, while the raw response stays in
     * bodyString.
     */
    class HttpException(
        val url: String,
        val httpCode: Int,
        val errorMessage: ErrorMessage,
        val bodyString: String,
    ) : SquireException(
        cause = null,
        message = "code: $httpCode, url: $url",
    ) {
        /**
         * Single holds one message, Multiple holds a map of messages, and Unexpected holds none
         * and always reports a null backendCode.
         */
        sealed class ErrorMessage : Serializable {
            abstract val backendCode: String?

            class Single(override val backendCode: String?, val message: String) :
                ErrorMessage()

            class Multiple(
                override val backendCode: String?,
                val messages: Map<String, String>,
            ) : ErrorMessage()

            data object Unexpected : ErrorMessage() {
                override val backendCode: String? = null
            }
        }
    }

    class DisplayableException(override val message: String, cause: Exception? = null) :
        SquireException(cause, message)

    class NetworkException(
        cause: IOException,
        message: String? = cause.message,
    ) : SquireException(cause, message)

    companion object
}
