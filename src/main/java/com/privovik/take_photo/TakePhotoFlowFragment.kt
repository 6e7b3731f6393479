/*
 * Hosts the take-photo flow's screens as child fragments in one FrameLayout. On first creation it
 * checks the permissions. If all are granted, the first screen shows at once; otherwise it asks
 * for the missing ones and shows that screen only if every one is granted, or else removes itself.
 * Child screens reach it through parentFragment to call showPreview, onPhotoConfirmed and close.
 * Only the preview goes on the back stack, so popping it returns to the first screen.
 */
package com.privovik.take_photo

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.privovik.squire.R

/**
 * Takes a photo: the camera screen, then its preview. Once the permissions are granted the camera
 * shows; a confirmed photo's path goes to the fragment result RESULT_KEY, and the flow closes.
 */
abstract class TakePhotoFlowFragment : Fragment() {

    abstract val permissions: List<Permission>

    abstract var takePhotoScreensCreator: TakePhotoScreensCreator

    fun screensCreator() = takePhotoScreensCreator

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment starts; a single denied permission in the answer map closes the flow.
     */
    private val permissionsRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        if (granted.values.all { it }) showCamera() else close()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.take_photo_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On recreation the child fragment manager restores the screen that was showing, so the
        // permission check and the first screen are skipped.
        if (savedInstanceState != null) return
        val missing = permissions.map { it.manifestName }
            .filter { ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) showCamera() else permissionsRequest.launch(missing.toTypedArray())
    }

    /**
     * The screen the flow opens on once the permissions are granted.
     */
    protected open fun firstScreen(): Fragment = takePhotoScreensCreator.createCapturePhoto()

    private fun showCamera() {
        childFragmentManager.beginTransaction()
            .replace(R.id.take_photo_container, firstScreen())
            .commit()
    }

    fun showPreview(photo: String) {
        childFragmentManager.beginTransaction()
            .replace(R.id.take_photo_container, takePhotoScreensCreator.createPhotoPreview(photo))
            .addToBackStack(null)
            .commit()
    }

    fun onPhotoConfirmed(photo: String) {
        // RESULT_KEY is both the request key and the bundle key, so a listener on the parent
        // manager reads the path with getString(RESULT_KEY).
        parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(RESULT_KEY to photo))
        close()
    }

    fun close() {
        // Removing the flow from its parent manager also takes down its child screens.
        parentFragmentManager.beginTransaction().remove(this).commit()
    }

    companion object {
        const val RESULT_KEY = "take_photo_result"
    }
}
