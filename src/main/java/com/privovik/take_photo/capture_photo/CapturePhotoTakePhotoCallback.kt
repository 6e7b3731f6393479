package com.privovik.take_photo.capture_photo

import android.content.ContentResolver
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import java.io.File

/**
 * Hears how a capture went and tells the camera screen. A capture with no saved URI reports the
 * file it was asked to write, defaultPath.
 */
class CapturePhotoTakePhotoCallback(
    val fragment: CapturePhotoFragment,
    val defaultPath: String,
) : ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        val savedUri = outputFileResults.savedUri
        val path = if (savedUri != null) {
            // Only file URIs are accepted; any other scheme throws here, on the main executor.
            require(savedUri.scheme == ContentResolver.SCHEME_FILE) { "Uri lacks 'file' scheme: $savedUri" }
            File(requireNotNull(savedUri.path) { "Uri path is null: $savedUri" }).absolutePath
        } else {
            // With no URI reported, the file the capture was asked to write is taken to hold the
            // photo.
            defaultPath
        }
        fragment.dispatch(CapturePhoto.Msg.PhotoReady(path))
    }

    override fun onError(exception: ImageCaptureException) {
        fragment.dispatch(CapturePhoto.Msg.Error(exception, "Taking picture failed"))
    }
}
