/*
 * Supplies the shared CapturePhotoFragment with the views of the fragment_capture_photo layout.
 * Each overridden property returns one control from a single view binding, so the base class works
 * with these buttons, the preview and the loading view without knowing the layout. This class
 * keeps no state beyond the binding delegate.
 */
package com.privovik.squire.screens.take_photo_flow

import android.view.View
import android.widget.ImageButton
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.Group
import com.privovik.common.utils.viewBindingFragment
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentCapturePhotoBinding
import com.privovik.take_photo.capture_photo.CapturePhotoFragment

class FlagshipCapturePhotoFragment: CapturePhotoFragment(R.layout.fragment_capture_photo) {

    override val captureButton: ImageButton
        get() = binding.captureButton

    override val controlsGroup: Group
        get() = binding.controlsGroup

    override val cameraView: PreviewView
        get() = binding.cameraView

    override val switchCameraButton: ImageButton
        get() = binding.switchCameraButton

    override val flashButton: ImageButton
        get() = binding.flashButton

    override val galleryButton: ImageButton
        get() = binding.galleryButton

    override val loadingView: View
        get() = binding.loadingView

    override val torchButton: ImageButton
        get() = binding.torchButton

    /**
     * The binding is built with FragmentCapturePhotoBinding::bind, so the layout passed to the
     * constructor must stay fragment_capture_photo. Every getter above reads through this binding
     * each time it is accessed.
     */
    private val binding: FragmentCapturePhotoBinding by viewBindingFragment(FragmentCapturePhotoBinding::bind)

    companion object
}
