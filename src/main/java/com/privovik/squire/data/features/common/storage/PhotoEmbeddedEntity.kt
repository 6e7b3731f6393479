/*
 * A photo's full and thumbnail URLs held as one value, both required.
 */
package com.privovik.squire.data.features.common.storage

data class PhotoEmbeddedEntity(val url: String, val thumbnailUrl: String)
