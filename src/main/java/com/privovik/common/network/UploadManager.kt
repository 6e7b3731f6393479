/*
 * Holds an empty upload map and a Progress type carrying an upload fraction.
 */
package com.privovik.common.network

class UploadManager {
    private val uploads: MutableMap<*, *> = mutableMapOf<Any, Any>()

    data class Progress(
        val uploadFraction: Float,
    )
}
