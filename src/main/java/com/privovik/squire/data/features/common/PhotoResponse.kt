/*
 * A photo as the API sends it; toPhoto turns it into the parcelable Photo.
 */
package com.privovik.squire.data.features.common

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhotoResponse(
    @Json(name = "url") val url: String,
    @Json(name = "thumbnailUrl") val thumbnailUrl: String,
) {
    fun toPhoto(): Photo = Photo(url, thumbnailUrl)
}
