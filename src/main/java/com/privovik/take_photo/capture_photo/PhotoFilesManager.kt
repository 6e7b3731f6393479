package com.privovik.take_photo.capture_photo

import android.content.Context
import java.io.File

/**
 * Where taken photos go: new files in the app's cache, under photos/.
 */
class PhotoFilesManager(val context: Context) {
    /**
     * mkdirs creates photos/ when needed. Two calls in the same millisecond get the same name.
     */
    fun newPhotoFile(): File = File(File(context.cacheDir, "photos").apply { mkdirs() }, "photo_${System.currentTimeMillis()}.jpg")
}
