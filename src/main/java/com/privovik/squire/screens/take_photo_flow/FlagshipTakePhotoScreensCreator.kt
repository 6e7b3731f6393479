/*
 * Hands the take-photo flow this app's capture, preview and gallery fragments, building a new one
 * per call; the preview gets the photo path first.
 */
package com.privovik.squire.screens.take_photo_flow

import com.privovik.take_photo.TakePhotoScreensCreator
import kotlinx.parcelize.Parcelize

@Parcelize
data object FlagshipTakePhotoScreensCreator : TakePhotoScreensCreator {
    override fun createCapturePhoto() = FlagshipCapturePhotoFragment()

    override fun createPhotoPreview(photo: String) = FlagshipPhotoPreviewFragment().apply { path = photo }

    override fun createGalleryScreen() = FlagshipGalleryFragment()
}
