/*
 * Sets up the shared TakePhotoFlowFragment for this app by listing the permissions it needs and
 * holding the TakePhotoScreensCreator it is given.
 */
package com.privovik.squire.screens.take_photo_flow

import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.squire.screens.permissions.FlagshipPermission
import com.privovik.take_photo.TakePhotoFlowFragment
import com.privovik.take_photo.TakePhotoScreensCreator

class FlagshipTakePhotoFlowFragment() : TakePhotoFlowFragment() {

    override val permissions: List<FlagshipPermission> = listOf(FlagshipPermission.CAMERA)
    /**
     * Stored through FragmentArgumentDelegate rather than a backing field, which is why it is a
     * var.
     */
    override var takePhotoScreensCreator: TakePhotoScreensCreator by FragmentArgumentDelegate()
    companion object{}
}
