/*
 * An Exception naming the method and URL, with the cause's message appended.
 */
package com.privovik.common.trymonad.adapter

data class DataContractError(
    val method: String,
    val url: String,
    val causeException: Throwable
) : Exception("$method in $url, ${causeException.message}")
