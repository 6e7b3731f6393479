// Generated-style view binding for res/layout/fragment_capture_photo.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Binding for a camera capture screen: a CameraX PreviewView, five image buttons, a loading bar
 * and a Group, all under a ConstraintLayout root.
 */
public final class FragmentCapturePhotoBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final PreviewView cameraView;
    public final ImageButton captureButton;
    /**
     * A ConstraintLayout Group is a helper view that applies its visibility to the views it
     * references, so setting it once can show or hide several controls together.
     */
    public final Group controlsGroup;
    public final ImageButton flashButton;
    public final ImageButton galleryButton;
    public final ProgressBar loadingView;
    public final ImageButton switchCameraButton;
    public final ImageButton torchButton;

    private FragmentCapturePhotoBinding(ConstraintLayout rootView, PreviewView cameraView, ImageButton captureButton,
            Group controlsGroup, ImageButton flashButton, ImageButton galleryButton, ProgressBar loadingView,
            ImageButton switchCameraButton, ImageButton torchButton) {
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.captureButton = captureButton;
        this.controlsGroup = controlsGroup;
        this.flashButton = flashButton;
        this.galleryButton = galleryButton;
        this.loadingView = loadingView;
        this.switchCameraButton = switchCameraButton;
        this.torchButton = torchButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates unattached and adds the root itself when asked, so the parent still provides layout
     * params. A null parent with attachToParent true throws from addView.
     */
    public static FragmentCapturePhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_capture_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs all eight lookups before checking any of them, then throws if any result is null. The
     * message names the layout but not the missing id, so finding the absent view means checking
     * the ids one by one.
     */
    public static FragmentCapturePhotoBinding bind(View rootView) {
        PreviewView cameraView = ViewBindings.findChildViewById(rootView, R.id.camera_view);
        ImageButton captureButton = ViewBindings.findChildViewById(rootView, R.id.capture_button);
        Group controlsGroup = ViewBindings.findChildViewById(rootView, R.id.controls_group);
        ImageButton flashButton = ViewBindings.findChildViewById(rootView, R.id.flash_button);
        ImageButton galleryButton = ViewBindings.findChildViewById(rootView, R.id.gallery_button);
        ProgressBar loadingView = ViewBindings.findChildViewById(rootView, R.id.loading_view);
        ImageButton switchCameraButton = ViewBindings.findChildViewById(rootView, R.id.switch_camera_button);
        ImageButton torchButton = ViewBindings.findChildViewById(rootView, R.id.torch_button);
        if (cameraView == null || captureButton == null || controlsGroup == null || flashButton == null
                || galleryButton == null || loadingView == null || switchCameraButton == null || torchButton == null) {
            throw new NullPointerException("Missing required view in fragment_capture_photo");
        }
        // The cast to ConstraintLayout comes after the null check, so a wrong root type surfaces
        // as ClassCastException only when every child exists.
        return new FragmentCapturePhotoBinding((ConstraintLayout) rootView, cameraView, captureButton, controlsGroup,
                flashButton, galleryButton, loadingView, switchCameraButton, torchButton);
    }
}
