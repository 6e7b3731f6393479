/*
 * Connects the shared PhotoPreviewFragment to the fragment_photo_preview layout. The back, retake
 * and confirm buttons, the image view and the ViewFinderView all come from one binding. None of
 * them is cached in this class, so each getter goes back to the delegate every time it is called.
 */
package com.privovik.squire.screens.take_photo_flow

import android.widget.ImageButton
import android.widget.ImageView
import com.privovik.common.utils.viewBindingFragment
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentPhotoPreviewBinding
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.buttons.SecondaryButton
import com.privovik.take_photo.capture_photo.ViewFinderView
import com.privovik.take_photo.photo_preview.PhotoPreviewFragment

class FlagshipPhotoPreviewFragment: PhotoPreviewFragment(R.layout.fragment_photo_preview) {

    /**
     * This is declared above the overrides, but the getters only call it when they are accessed,
     * so the order of declarations does not affect initialization.
     */
    private val binding: FragmentPhotoPreviewBinding by viewBindingFragment(FragmentPhotoPreviewBinding::bind)

    override val backButton: ImageButton
        get() = binding.backButton

    override val retakeButton: SecondaryButton
        get() = binding.retakeButton

    override val previewView: ImageView
        get() = binding.previewView

    override val confirmButton: PrimaryButton
        get() = binding.confirmButton

    override val viewFinder: ViewFinderView
        get() = binding.viewFinder

    companion object
}
