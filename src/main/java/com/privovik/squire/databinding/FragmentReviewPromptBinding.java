// Generated-style view binding for res/layout/fragment_review_prompt.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.privovik.squire.R;
import com.privovik.squireui.buttons.CloseButton;
import com.privovik.squireui.buttons.PrimaryButton;

/**
 * Holds typed references to the close button, the message text and the primary action button of
 * the fragment_review_prompt layout. Instances are created only through bind, either directly or
 * through inflate.
 */
public final class FragmentReviewPromptBinding implements ViewBinding {
    /**
     * The layout's top-level view, cast to LinearLayout in bind and returned by getRoot.
     */
    private final LinearLayout rootView;
    public final CloseButton closeButton;
    public final MaterialTextView messageView;
    public final PrimaryButton primaryButton;

    private FragmentReviewPromptBinding(LinearLayout rootView, CloseButton closeButton, MaterialTextView messageView,
            PrimaryButton primaryButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.messageView = messageView;
        this.primaryButton = primaryButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates fragment_review_prompt and binds it, so the returned fields point into the new
     * tree.
     */
    public static FragmentReviewPromptBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. Adding to parent is a separate step that runs only
        // when attachToParent is true, which requires parent to be non-null.
        View root = inflater.inflate(R.layout.fragment_review_prompt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds the three views by id under rootView, then checks them together.
     */
    public static FragmentReviewPromptBinding bind(View rootView) {
        CloseButton closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);
        MaterialTextView messageView = ViewBindings.findChildViewById(rootView, R.id.message_view);
        PrimaryButton primaryButton = ViewBindings.findChildViewById(rootView, R.id.primary_button);
        // Any missing view aborts construction. The message names the layout, not the id.
        if (closeButton == null || messageView == null || primaryButton == null) {
            throw new NullPointerException("Missing required view in fragment_review_prompt");
        }
        // Throws ClassCastException if rootView is not a LinearLayout.
        return new FragmentReviewPromptBinding((LinearLayout) rootView, closeButton, messageView, primaryButton);
    }
}
