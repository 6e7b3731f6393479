/*
 * An IOException with the message "<method> to <url>" that keeps its cause separately.
 */
package com.privovik.common.trymonad.adapter

import java.io.IOException

internal data class ApiCallIOException(
    val method: String,
    val url: String,
    val causeException: Throwable
) : IOException("$method to $url")
