/*
 * Plugs the photo gallery layout into the shared GalleryFragment. It exposes the confirm button,
 * loading indicator and zoomable TouchImageView through one view binding, then adds edge-to-edge
 * padding after the base class has applied its insets.
 */
package com.privovik.squire.screens.take_photo_flow

import com.privovik.common.insets.addPaddingEdgeToEdge
import com.privovik.common.utils.viewBindingFragment
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentPhotoGalleryBinding
import com.privovik.squireui.buttons.SquareButton
import com.privovik.squireui.indicators.ProcessingIndicator
import com.privovik.take_photo.gallery_flow.gallery.GalleryFragment
import com.ortiz.touchview.TouchImageView

class FlagshipGalleryFragment : GalleryFragment(R.layout.fragment_photo_gallery) {

    // Binds to the collapsing toolbar's content view instead of the fragment root
    private val binding: FragmentPhotoGalleryBinding by viewBindingFragment(FragmentPhotoGalleryBinding::bind) {
        // The non-null assertion throws if contentView is null when the binding is first read.
        contentView!!
    }

    override val confirmButton: SquareButton
        get() = binding.confirmButton

    override val imageLoadingView: ProcessingIndicator
        get() = binding.imageLoadingView

    override val imagePreview: TouchImageView
        get() = binding.imagePreview

    override fun applyInsets() {
        // super.applyInsets() runs first, so the base handling is done before padding is added to
        // the binding root.
        super.applyInsets()

        binding.root.addPaddingEdgeToEdge()
    }
    companion object
}
