// Generated-style view binding for res/layout/item_agreement_checkboxes.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Holds typed references to the check image and the progress bar of the item_agreement_checkboxes
 * layout, which share a FrameLayout root.
 */
public final class ItemAgreementCheckboxesBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ImageView check;
    public final ProgressBar progress;

    /**
     * Public, so callers holding the views can create the binding without the lookups in bind.
     */
    public ItemAgreementCheckboxesBinding(FrameLayout rootView, ImageView check, ProgressBar progress) {
        this.rootView = rootView;
        this.check = check;
        this.progress = progress;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach. The root gets no parent layout params, and the
     * addView branch is skipped.
     */
    public static ItemAgreementCheckboxesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates item_agreement_checkboxes, attaches it only when attachToParent is true, and then
     * binds it.
     */
    public static ItemAgreementCheckboxesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_agreement_checkboxes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves check and then progress. The first one that is missing ends the block.
     */
    public static ItemAgreementCheckboxesBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.check;
            ImageView check = ViewBindings.findChildViewById(rootView, id);
            if (check == null) {
                break missingId;
            }
            // id is updated before this lookup, so a break here reports R.id.progress. A break at
            // check reports R.id.check, and in that case progress is never looked up.
            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }
            return new ItemAgreementCheckboxesBinding((FrameLayout) rootView, check, progress);
        }
        // Looks up the full resource name of the failing id for the message. This runs only after
        // a break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
