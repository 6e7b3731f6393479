package com.privovik.squire.utils.deeplink

/**
 * A barber's own app to open, as its install link left it on the clipboard.
 */
data class PersonalAppDeepLink(
    val barberId: String,
    val shopId: String,
    val customerRef: String?,
)
