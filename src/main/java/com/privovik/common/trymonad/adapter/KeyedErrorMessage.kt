/*
 * A Moshi-generated JSON shape pairing an optional key with a required message.
 */
package com.privovik.common.trymonad.adapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KeyedErrorMessage(
    @Json(name = "key") val key: String?,
    @Json(name = "message") val message: String
)
