/*
 * Lets the customer pick one image with the system content picker, copies it into a new cache
 * photo file, shows it, and on confirm hands that file's path to the TakePhotoFlowFragment. The
 * view is built in code: a toolbar above the app's content layout, which fills the remaining
 * height. The picker opens only on first creation; after recreation the saved path is decoded
 * again and confirm is enabled. Cancelling the pick, or a failed copy or decode, closes the whole
 * flow.
 */
package com.privovik.take_photo.gallery_flow.gallery

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.MaterialToolbar
import com.ortiz.touchview.TouchImageView
import com.privovik.common.insets.InsetsConfig
import com.privovik.common.insets.TopInsetConfig
import com.privovik.common.insets.applyInsets
import com.privovik.squire.R
import com.privovik.squireui.buttons.SquareButton
import com.privovik.squireui.indicators.ProcessingIndicator
import com.privovik.take_photo.TakePhotoFlowFragment
import com.privovik.take_photo.capture_photo.PhotoFilesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The gallery screen of the take-photo flow: the customer picks a picture from the device's
 * gallery, sees it and confirms it; picking nothing closes the flow. The picture is copied to a
 * photo file of the flow's own. The app gives the content's layout, shown under a toolbar.
 */
abstract class GalleryFragment(@LayoutRes private val contentRes: Int) : Fragment() {

    abstract val confirmButton: SquareButton
    abstract val imageLoadingView: ProcessingIndicator
    abstract val imagePreview: TouchImageView

    /**
     * The inflated content layout, while the view exists.
     */
    var contentView: View? = null
        private set

    private var toolbar: MaterialToolbar? = null

    private var photo: String? = null

    /**
     * Looked up on each use; the cast throws if the screen is not hosted in a
     * TakePhotoFlowFragment.
     */
    private val flow get() = parentFragment as TakePhotoFlowFragment

    /**
     * Registered at construction, as the result API requires; a null uri means the customer left
     * the picker without choosing.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) flow.close() else load(uri)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            toolbar = MaterialToolbar(context).apply {
                setTitle(R.string.take_photo_gallery_title)
                setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel)
                setNavigationContentDescription(R.string.take_photo_gallery_close)
                setNavigationOnClickListener { flow.close() }
            }
            addView(toolbar)
            contentView = inflater.inflate(contentRes, this, false)
            // A height of 0 with weight 1 makes the content take all the height left under the
            // toolbar.
            addView(contentView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyInsets()
        // Null on first creation, so confirm stays disabled until load succeeds.
        photo = savedInstanceState?.getString(PHOTO_KEY)
        confirmButton.isEnabled = photo != null
        // photo is read at click time, so the path that load sets later is the one confirmed.
        confirmButton.setOnClickListener { photo?.let { flow.onPhotoConfirmed(it) } }
        photo?.let { imagePreview.setImageBitmap(BitmapFactory.decodeFile(it)) }
        if (savedInstanceState == null) pickImage.launch("image/*")
    }

    /**
     * Keeps the toolbar below the status bar.
     */
    open fun applyInsets() {
        toolbar?.applyInsets(InsetsConfig(top = TopInsetConfig.Default))
    }

    private fun load(uri: Uri) {
        imageLoadingView.setLoading(true)
        val resolver = requireContext().contentResolver
        // The target file is made on the main thread before the copy starts, named by the current
        // time in milliseconds.
        val file = PhotoFilesManager(requireContext()).newPhotoFile()
        // Scoped to the view's lifecycle, so destroying the view mid-copy cancels the coroutine
        // before the UI steps below touch views that are gone.
        viewLifecycleOwner.lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                runCatching {
                    // The picture is copied first and then decoded from the copy, so the preview
                    // shows exactly the file that gets confirmed; a null stream throws here and
                    // counts as a failure.
                    resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                    BitmapFactory.decodeFile(file.absolutePath)
                }.onFailure { Timber.e(it, "Reading the picked picture failed") }.getOrNull()
            }
            imageLoadingView.setLoading(false)
            if (bitmap == null) {
                flow.close()
            } else {
                // The path is stored only once decoding has succeeded.
                photo = file.absolutePath
                imagePreview.setImageBitmap(bitmap)
                confirmButton.isEnabled = true
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the path is saved, not the bitmap; onViewCreated decodes the file again.
        outState.putString(PHOTO_KEY, photo)
    }

    override fun onDestroyView() {
        // Cleared so these views do not outlive the fragment's view.
        contentView = null
        toolbar = null
        super.onDestroyView()
    }

    private companion object {
        const val PHOTO_KEY = "photo"
    }
}
