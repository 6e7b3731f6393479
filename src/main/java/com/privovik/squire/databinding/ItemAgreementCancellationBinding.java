// Generated-style view binding for res/layout/item_agreement_cancellation.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Holds a typed reference to the single description text view of the item_agreement_cancellation
 * layout.
 */
public final class ItemAgreementCancellationBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView description;

    /**
     * Public, so a binding can be built directly from a FrameLayout root and its description view.
     */
    public ItemAgreementCancellationBinding(FrameLayout rootView, TextView description) {
        this.rootView = rootView;
        this.description = description;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent and no attach, so the root receives no parent layout params.
     */
    public static ItemAgreementCancellationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates item_agreement_cancellation with parent used for layout params, adds it only when
     * attachToParent is true, and then binds it.
     */
    public static ItemAgreementCancellationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_agreement_cancellation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A single required lookup. If description is absent below rootView, the block is left and an
     * exception is thrown.
     */
    public static ItemAgreementCancellationBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }
            return new ItemAgreementCancellationBinding((FrameLayout) rootView, description);
        }
        // id can only be R.id.description here, because that is the only lookup that can break out
        // of the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
