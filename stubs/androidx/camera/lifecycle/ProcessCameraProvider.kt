// Stands in for CameraX's camera provider (not served here): the device has a back and a front
// camera, and binding use cases to one only marks them bound.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.UseCase
import androidx.concurrent.futures.ResolvableFuture
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture

class ProcessCameraProvider private constructor() {

    private val bound = mutableListOf<UseCase>()

    fun hasCamera(cameraSelector: CameraSelector): Boolean = true

    /**
     * This stub returns nothing, while CameraX returns the bound Camera.
     */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase) {
        useCases.forEach { if (it is ImageCapture) it.bound = true }
        bound += useCases
    }

    fun unbindAll() {
        bound.forEach { if (it is ImageCapture) it.bound = false }
        bound.clear()
    }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            ResolvableFuture.create<ProcessCameraProvider>().apply { set(instance) }
    }
}
