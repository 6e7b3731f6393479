/*
 * An Exception with the message "<code> in <url>" that keeps its cause separately.
 */
package com.privovik.common.trymonad.adapter

data class ApiCallHttp500Exception(
    val code: Int,
    val url: String,
    val causeException: Throwable
) : Exception("$code in $url")
