/*
 * Shows the photo at the path held in the arguments under a view finder overlay, and reports the
 * customer's choice to the enclosing TakePhotoFlowFragment. Confirm sends the path on; back and
 * retake both pop the back stack, returning to the camera screen that showPreview left below this
 * one.
 */
package com.privovik.take_photo.photo_preview

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.buttons.SecondaryButton
import com.privovik.take_photo.TakePhotoFlowFragment
import com.privovik.take_photo.capture_photo.ViewFinderView

/**
 * Shows the photo just taken, to keep or to take again. The app gives the layout and its views.
 */
abstract class PhotoPreviewFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes) {

    abstract val backButton: ImageButton
    abstract val retakeButton: SecondaryButton
    abstract val previewView: ImageView
    abstract val confirmButton: PrimaryButton
    abstract val viewFinder: ViewFinderView

    /**
     * The photo's file path, kept in the arguments.
     */
    var path: String
        get() = requireNotNull(arguments?.getString(PATH_KEY))
        set(value) {
            // Set it when creating the fragment: setting replaces the whole arguments bundle, and
            // the getter throws if it was never set.
            arguments = bundleOf(PATH_KEY to value)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The full file is decoded on the main thread each time the view is created.
        previewView.setImageBitmap(BitmapFactory.decodeFile(path))
        backButton.setOnClickListener { parentFragmentManager.popBackStack() }
        retakeButton.setOnClickListener { parentFragmentManager.popBackStack() }
        // The cast throws if this screen is not hosted in a TakePhotoFlowFragment.
        confirmButton.setOnClickListener { (parentFragment as TakePhotoFlowFragment).onPhotoConfirmed(path) }
    }

    private companion object {
        const val PATH_KEY = "path"
    }
}
