// Stands in for CameraX (androidx.camera), which no registry here serves, and for the camera it
// drives: only what the take-photo screens call. The stand-in camera "takes" a plain grey JPEG.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Size
import android.view.Surface
import androidx.core.util.Consumer
import java.io.File
import java.util.concurrent.Executor

abstract class UseCase

class ImageCapture private constructor() : UseCase() {

    var flashMode: Int = FLASH_MODE_OFF

    class Builder {
        fun build() = ImageCapture()
    }

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    /**
     * Writes the picture to the options' file and reports it on executor; a use case not bound to
     * a camera fails, as CameraX's does.
     */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        if (!bound) {
            executor.execute { callback.onError(ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera", null)) }
            return
        }
        val result = runCatching {
            options.file.parentFile?.mkdirs()
            val picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
            options.file.outputStream().use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        executor.execute {
            result.fold(
                { callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file))) },
                { callback.onError(ImageCaptureException(ERROR_FILE_IO, "Cannot save capture result to specified location", it)) },
            )
        }
    }

    internal var bound = false

    companion object {
        const val FLASH_MODE_AUTO = 0
        const val FLASH_MODE_ON = 1
        const val FLASH_MODE_OFF = 2
        const val ERROR_FILE_IO = 1
        const val ERROR_INVALID_CAMERA = 4
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)

class Preview private constructor() : UseCase() {

    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: SurfaceRequest)
    }

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        // This stub only keeps the provider and never calls it; CameraX hands it a SurfaceRequest
        // once the preview is bound.
        surfaceProvider = provider
    }

    class Builder {
        fun build() = Preview()
    }
}

/**
 * A camera's request for a surface of the given resolution to draw its preview on. The stand-in camera
 * draws no frames, so it is done with a provided surface at once and hands it back through resultListener.
 */
class SurfaceRequest(val resolution: Size) {
    class Result(val surface: Surface)

    fun provideSurface(surface: Surface, executor: Executor, resultListener: Consumer<Result>) {
        executor.execute { resultListener.accept(Result(surface)) }
    }
}

class CameraSelector private constructor(val lensFacing: Int) {
    companion object {
        const val LENS_FACING_FRONT = 0
        const val LENS_FACING_BACK = 1

        @JvmField
        val DEFAULT_FRONT_CAMERA = CameraSelector(LENS_FACING_FRONT)

        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector(LENS_FACING_BACK)
    }
}
