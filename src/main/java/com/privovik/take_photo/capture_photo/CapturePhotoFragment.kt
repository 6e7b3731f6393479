/*
 * Runs the camera screen with CameraX. The camera provider arrives asynchronously; until then the
 * loading view covers the controls and bindCamera does nothing. Each bind unbinds everything, then
 * binds a fresh preview and the single ImageCapture to the view lifecycle with the current
 * selector. A shutter press writes to a new cache file, and the capture callback returns the
 * outcome through dispatch, which hands a ready photo to the enclosing TakePhotoFlowFragment's
 * preview.
 */
package com.privovik.take_photo.capture_photo

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.annotation.LayoutRes
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.privovik.take_photo.TakePhotoFlowFragment
import timber.log.Timber

/**
 * The camera screen of the take-photo flow: the camera's preview, a shutter, and switches for the
 * camera and the flash. The app gives the layout and its views.
 */
abstract class CapturePhotoFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {

    abstract val captureButton: ImageButton
    abstract val controlsGroup: Group
    abstract val cameraView: PreviewView
    abstract val switchCameraButton: ImageButton
    abstract val flashButton: ImageButton
    abstract val galleryButton: ImageButton
    abstract val loadingView: View
    abstract val torchButton: ImageButton

    /**
     * Built once per fragment and rebound on every bindCamera, so the flash mode set on it
     * survives a camera switch.
     */
    private val imageCapture = ImageCapture.Builder().build()
    private var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private var cameraProvider: ProcessCameraProvider? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Picking from the gallery and the torch come with the gallery flow and camera controls,
        // which this flow has not.
        galleryButton.isVisible = false
        torchButton.isVisible = false
        showLoading(true)
        captureButton.setOnClickListener { takePicture() }
        switchCameraButton.setOnClickListener {
            // Flips between the two default selectors.
            cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
            bindCamera()
        }
        flashButton.setOnClickListener {
            // Any mode other than on counts as off here, so the first press turns the flash on;
            // the button's selected state mirrors the result.
            imageCapture.flashMode = if (imageCapture.flashMode == ImageCapture.FLASH_MODE_ON) ImageCapture.FLASH_MODE_OFF else ImageCapture.FLASH_MODE_ON
            flashButton.isSelected = imageCapture.flashMode == ImageCapture.FLASH_MODE_ON
        }
        val future = ProcessCameraProvider.getInstance(requireContext())
        future.addListener({
            // The listener can run after the view is destroyed, and then viewLifecycleOwner in
            // bindCamera would throw, so nothing is bound.
            if (this@CapturePhotoFragment.view != null) {
                cameraProvider = future.get()
                // The switch button shows only if the device has a front camera.
                switchCameraButton.isVisible = future.get().hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
                bindCamera()
                showLoading(false)
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    private fun bindCamera() {
        // Null until the provider future completes; a switch press before then only changes the
        // selector, which the first bind then uses.
        val provider = cameraProvider ?: return
        val preview = Preview.Builder().build().apply { setSurfaceProvider(cameraView.surfaceProvider) }
        provider.unbindAll()
        // Tied to the view's lifecycle, so the camera stops when the view goes even without
        // onDestroyView.
        provider.bindToLifecycle(viewLifecycleOwner, cameraSelector, preview, imageCapture)
    }

    private fun takePicture() {
        // Loading stays up until dispatch receives PhotoReady or Error.
        showLoading(true)
        // Each capture gets a new file named by the current time in milliseconds.
        val file = PhotoFilesManager(requireContext()).newPhotoFile()
        imageCapture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(requireContext()),
            CapturePhotoTakePhotoCallback(this, file.absolutePath),
        )
    }

    private fun showLoading(loading: Boolean) {
        loadingView.isVisible = loading
        controlsGroup.isVisible = !loading
    }

    fun dispatch(msg: CapturePhoto.Msg) {
        // A capture result can arrive after the view is gone; the message is then dropped.
        if (view == null) return
        // The cast throws if this screen is not a child of a TakePhotoFlowFragment.
        val flow = parentFragment as TakePhotoFlowFragment
        when (msg) {
            is CapturePhoto.Msg.PhotoReady -> {
                showLoading(false)
                flow.showPreview(msg.photo)
            }
            is CapturePhoto.Msg.Error -> {
                Timber.e(msg.cause, msg.message)
                showLoading(false)
            }
            is CapturePhoto.Msg.OnBackClicked -> flow.close()
        }
    }

    override fun onDestroyView() {
        // Releases the camera's use cases before the view is torn down.
        cameraProvider?.unbindAll()
        super.onDestroyView()
    }
}
