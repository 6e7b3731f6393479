// Generated-style view binding for res/layout/fragment_photo_gallery.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ortiz.touchview.TouchImageView;
import com.privovik.squire.R;
import com.privovik.squireui.buttons.SquareButton;
import com.privovik.squireui.indicators.ProcessingIndicator;

/**
 * Holds typed references to the confirm button, the loading indicator and the zoomable image
 * preview of the fragment_photo_gallery layout. Instances come from bind, called on a view tree
 * that already exists.
 */
public final class FragmentPhotoGalleryBinding implements ViewBinding {
    /**
     * The layout's top-level view, cast to FrameLayout in bind and returned by getRoot.
     */
    private final FrameLayout rootView;
    public final SquareButton confirmButton;
    public final ProcessingIndicator imageLoadingView;
    public final TouchImageView imagePreview;

    private FragmentPhotoGalleryBinding(FrameLayout rootView, SquareButton confirmButton, ProcessingIndicator imageLoadingView,
            TouchImageView imagePreview) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.imageLoadingView = imageLoadingView;
        this.imagePreview = imagePreview;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Finds all three views by id below rootView, then checks them together before building the
     * binding.
     */
    public static FragmentPhotoGalleryBinding bind(View rootView) {
        SquareButton confirmButton = ViewBindings.findChildViewById(rootView, R.id.confirm_button);
        ProcessingIndicator imageLoadingView = ViewBindings.findChildViewById(rootView, R.id.image_loading_view);
        TouchImageView imagePreview = ViewBindings.findChildViewById(rootView, R.id.image_preview);
        // Any null lookup stops construction with an exception that names the layout, not the
        // specific id.
        if (confirmButton == null || imageLoadingView == null || imagePreview == null) {
            throw new NullPointerException("Missing required view in fragment_photo_gallery");
        }
        // Throws ClassCastException if rootView is not a FrameLayout.
        return new FragmentPhotoGalleryBinding((FrameLayout) rootView, confirmButton, imageLoadingView, imagePreview);
    }
}
