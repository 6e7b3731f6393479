package com.privovik.take_photo.gallery_flow

import androidx.fragment.app.Fragment
import com.privovik.take_photo.TakePhotoFlowFragment

/**
 * The take-photo flow that starts from the device's gallery instead of the camera.
 */
abstract class VelsaZoFragment : TakePhotoFlowFragment() {
    /**
     * Opens on the gallery screen instead of the camera; the permission step before it is the
     * same.
     */
    override fun firstScreen(): Fragment = screensCreator().createGalleryScreen()
}
