// Generated-style view binding for res/layout/item_agreement_age.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Holds typed references to the two text views of the item_agreement_age layout, one for the age
 * amount and one for its description.
 */
public final class ItemAgreementAgeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView ageAmount;
    public final TextView ageDescription;

    /**
     * Public, so callers holding both views can build the binding without the lookups in bind.
     */
    public ItemAgreementAgeBinding(LinearLayout rootView, TextView ageAmount, TextView ageDescription) {
        this.rootView = rootView;
        this.ageAmount = ageAmount;
        this.ageDescription = ageDescription;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so no parent layout params are applied and nothing is attached.
     */
    public static ItemAgreementAgeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates item_agreement_age, attaches it to parent only when attachToParent is true, and
     * then binds it.
     */
    public static ItemAgreementAgeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_agreement_age, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks ageAmount first and then ageDescription. Only the first missing one is reported.
     */
    public static ItemAgreementAgeBinding bind(View rootView) {
        int id;
        // Every lookup sets id before it runs, so the failing id is known after a break. For
        // example, if ageAmount is missing, the second lookup is never attempted.
        missingId: {
            id = R.id.ageAmount;
            TextView ageAmount = ViewBindings.findChildViewById(rootView, id);
            if (ageAmount == null) {
                break missingId;
            }
            id = R.id.ageDescription;
            TextView ageDescription = ViewBindings.findChildViewById(rootView, id);
            if (ageDescription == null) {
                break missingId;
            }
            return new ItemAgreementAgeBinding((LinearLayout) rootView, ageAmount, ageDescription);
        }
        // The resource name of the failing id goes into the exception message. This is reachable
        // only through a break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
