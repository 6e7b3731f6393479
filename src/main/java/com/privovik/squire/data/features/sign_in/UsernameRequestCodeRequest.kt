/*
 * Request body that carries only a username, which Moshi serializes under the key username.
 */
package com.privovik.squire.data.features.sign_in

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UsernameRequestCodeRequest(
    @Json(name = "username") val username: String
)
