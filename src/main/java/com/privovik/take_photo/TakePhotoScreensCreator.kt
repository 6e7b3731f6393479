package com.privovik.take_photo

import android.os.Parcelable
import androidx.fragment.app.Fragment

/**
 * The app's screens for the take-photo flow; it travels in the flow's arguments.
 */
interface TakePhotoScreensCreator : Parcelable {
    fun createCapturePhoto(): Fragment

    /**
     * photo is the absolute path of the taken or copied file.
     */
    fun createPhotoPreview(photo: String): Fragment

    fun createGalleryScreen(): Fragment
}
