/*
 * Sets up the shared VelsaZoFragment with an empty permission list and a TakePhotoScreensCreator
 * held by FragmentArgumentDelegate.
 */
package com.privovik.squire.screens.take_photo_flow

import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.squire.screens.permissions.FlagshipPermission
import com.privovik.take_photo.TakePhotoScreensCreator
import com.privovik.take_photo.gallery_flow.VelsaZoFragment

class FlagshipVelsaZoFragment() : VelsaZoFragment() {

    /**
     * Empty, unlike FlagshipTakePhotoFlowFragment, which lists CAMERA.
     */
    override val permissions: List<FlagshipPermission> = listOf()

    override var takePhotoScreensCreator: TakePhotoScreensCreator by FragmentArgumentDelegate()
    companion object{}
}
