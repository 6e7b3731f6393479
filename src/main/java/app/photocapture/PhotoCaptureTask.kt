/*
 * Runs one camera or player action, chosen by the integer operation, and casts target and argument
 * to the types that branch expects. Operations 0 to 2 read two callbacks from the target holder. 0
 * reports a capture failure, 1 checks a result for the first callback style, and 2 turns a saved
 * file URI into a path and sends it as a PhotoReady message. Any other value treats the target as
 * a PlayerView and passes it a Bitmap. A wrong cast throws ClassCastException, and a missing
 * callback throws NullPointerException.
 */
package app.photocapture

import android.content.ContentResolver
import android.graphics.Bitmap
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.W_2
import androidx.camera.core.a0_2
import androidx.media3.ui.PlayerView
import com.privovik.take_photo.capture_photo.CapturePhoto
import com.privovik.take_photo.capture_photo.CapturePhotoTakePhotoCallback
import java.io.File
import java.util.Objects

/**
 * Runs one of several queued capture or player tasks, selected by [operation].
 */
class PhotoCaptureTask(
    private val target: Any?,
    private val operation: Int,
    private val argument: Any?
) : Runnable {
    override fun run() {
        when (operation) {
            0 -> {
                val receiver = target as CaptureCallbackHolder
                val v1Callback = receiver.imageSavedCallback()
                val v2Callback = receiver.takePhotoCallback()
                val isV1Configured = (v1Callback != null)
                val isV2Configured = (v2Callback != null)
                // Equal flags mean both callbacks are set or neither is, and both cases are
                // rejected, so a holder must carry exactly one callback style.
                if (isV1Configured == isV2Configured) {
                    throw IllegalStateException("One and only one callback is allowed.")
                }
                if (isV1Configured) {
                    // This callback only has to be present; nothing is reported through it.
                    Objects.requireNonNull(receiver.imageSavedCallback())
                } else if (isV2Configured) {
                    val callback = receiver.takePhotoCallback()
                    Objects.requireNonNull(callback)
                    callback as CapturePhotoTakePhotoCallback
                    // The argument must be the ImageCaptureException. It is wrapped with a fixed
                    // message into an Error that is sent to the callback's fragment.
                    val cause = argument as ImageCaptureException
                    callback.fragment.send(CapturePhoto.Msg.Error(cause, "Taking picture failed"))
                }
            }
            1 -> {
                val receiver = target as CaptureCallbackHolder
                val callback = receiver.imageSavedCallback()
                Objects.requireNonNull(callback)
                // Only non-null checks run here. Objects.requireNonNull throws
                // NullPointerException when the callback or the results are missing, and nothing
                // is sent.
                val outputFileResults = argument as a0_2?
                Objects.requireNonNull(outputFileResults)
            }
            2 -> {
                val receiver = target as CaptureCallbackHolder
                val callback = receiver.takePhotoCallback()
                Objects.requireNonNull(callback)
                callback as CapturePhotoTakePhotoCallback
                val outputFileResults = argument as W_2
                val savedUri = outputFileResults.a
                val path = if (savedUri != null) {
                    require(savedUri.scheme == ContentResolver.SCHEME_FILE) {
                        "Uri lacks 'file' scheme: $savedUri"
                    }

                    val rawPath = savedUri.path
                    require(rawPath != null) {
                        "Uri path is null: $savedUri"
                    }
                    File(rawPath).absolutePath ?: callback.defaultPath
                } else {
                    callback.defaultPath
                }

                callback.fragment.send(CapturePhoto.Msg.PhotoReady(path))
            }
            else -> {
                // This branch handles every operation value other than 0, 1 and 2, such as 3 or
                // -1.
                val receiver = target as PlayerView
                val bitmap = argument as Bitmap
                PlayerView.a(receiver, bitmap)
            }
        }
    }
}
