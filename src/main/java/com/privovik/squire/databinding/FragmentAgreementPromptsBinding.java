// Generated-style view binding for res/layout/fragment_agreement_prompts.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Binds the agreement prompts screen. Unlike the bindings above, a failed bind names the exact
 * view id that is missing.
 */
public final class FragmentAgreementPromptsBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final FrameLayout actions;
    public final TextView cancel;
    public final LinearLayout checkboxes;
    public final FrameLayout prompts;
    public final TextView title;

    /**
     * Public, so code can build an instance directly without the lookups in bind.
     */
    public FragmentAgreementPromptsBinding(CoordinatorLayout rootView, FrameLayout actions, TextView cancel, LinearLayout checkboxes, FrameLayout prompts, TextView title) {
        this.rootView = rootView;
        this.actions = actions;
        this.cancel = cancel;
        this.checkboxes = checkboxes;
        this.prompts = prompts;
        this.title = title;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root keeps no parent layout params and stays unattached.
     */
    public static FragmentAgreementPromptsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent supplies layout params and is touched again only when attachToParent is true, in
     * which case it must be non-null.
     */
    public static FragmentAgreementPromptsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_agreement_prompts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentAgreementPromptsBinding bind(View rootView) {
        // Holds the id of the lookup in progress, so that it is still known after leaving the
        // block below.
        int id;
        // Each step stores its id before searching. A break therefore leaves id set to the first
        // view that is missing, and later views are never looked up.
        missingId: {
            id = R.id.actions;
            FrameLayout actions = ViewBindings.findChildViewById(rootView, id);
            if (actions == null) {
                break missingId;
            }
            id = R.id.cancel;
            TextView cancel = ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }
            id = R.id.checkboxes;
            LinearLayout checkboxes = ViewBindings.findChildViewById(rootView, id);
            if (checkboxes == null) {
                break missingId;
            }
            id = R.id.prompts;
            FrameLayout prompts = ViewBindings.findChildViewById(rootView, id);
            if (prompts == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // Reached only when all five views were found. The root must be a CoordinatorLayout
            // for the cast to succeed.
            return new FragmentAgreementPromptsBinding((CoordinatorLayout) rootView, actions, cancel, checkboxes, prompts, title);
        }
        // getResourceName gives the full name in the form package:id/name, which makes the failure
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        // The message names only the first missing view, even if others are missing too.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
