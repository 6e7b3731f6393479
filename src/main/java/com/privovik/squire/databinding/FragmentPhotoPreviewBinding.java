// Generated-style view binding for res/layout/fragment_photo_preview.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squireui.buttons.PrimaryButton;
import com.privovik.squireui.buttons.SecondaryButton;
import com.privovik.take_photo.capture_photo.ViewFinderView;

/**
 * Holds typed references to the views of the fragment_photo_preview layout: back, confirm and
 * retake buttons, an image view for the captured picture and a ViewFinderView. Instances are
 * created only through bind, either directly or through inflate.
 */
public final class FragmentPhotoPreviewBinding implements ViewBinding {
    /**
     * The ConstraintLayout at the top of the layout, returned by getRoot.
     */
    private final ConstraintLayout rootView;
    public final ImageButton backButton;
    public final PrimaryButton confirmButton;
    public final ImageView previewView;
    public final SecondaryButton retakeButton;
    /**
     * Typed as the ViewFinderView class from the take_photo capture_photo package, not as a plain
     * View, so callers can use that class's own methods.
     */
    public final ViewFinderView viewFinder;

    private FragmentPhotoPreviewBinding(ConstraintLayout rootView, ImageButton backButton, PrimaryButton confirmButton,
            ImageView previewView, SecondaryButton retakeButton, ViewFinderView viewFinder) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.confirmButton = confirmButton;
        this.previewView = previewView;
        this.retakeButton = retakeButton;
        this.viewFinder = viewFinder;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates fragment_photo_preview with parent used for layout params and without attaching,
     * then binds the result.
     */
    public static FragmentPhotoPreviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_photo_preview, parent, false);
        // Adds root to parent only when attachToParent is true. In that case parent must not be
        // null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the five ids below rootView. The casts to the custom button and view types happen
     * through the generic return of findChildViewById.
     */
    public static FragmentPhotoPreviewBinding bind(View rootView) {
        ImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
        PrimaryButton confirmButton = ViewBindings.findChildViewById(rootView, R.id.confirm_button);
        ImageView previewView = ViewBindings.findChildViewById(rootView, R.id.preview_view);
        SecondaryButton retakeButton = ViewBindings.findChildViewById(rootView, R.id.retake_button);
        ViewFinderView viewFinder = ViewBindings.findChildViewById(rootView, R.id.view_finder);
        // All five views are required. If any is missing, the exception names the layout but not
        // which id failed.
        if (backButton == null || confirmButton == null || previewView == null || retakeButton == null || viewFinder == null) {
            throw new NullPointerException("Missing required view in fragment_photo_preview");
        }
        // The root cast throws ClassCastException if the layout's top view is not a
        // ConstraintLayout.
        return new FragmentPhotoPreviewBinding((ConstraintLayout) rootView, backButton, confirmButton, previewView,
                retakeButton, viewFinder);
    }
}
