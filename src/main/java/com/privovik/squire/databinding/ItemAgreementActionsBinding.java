// Generated-style view binding for res/layout/item_agreement_actions.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Holds typed references to the primary and secondary buttons of the item_agreement_actions
 * layout.
 */
public final class ItemAgreementActionsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button primary;
    public final Button secondary;

    /**
     * Public, so a binding can also be assembled from views the caller already holds, without
     * running the lookups in bind.
     */
    public ItemAgreementActionsBinding(LinearLayout rootView, Button primary, Button secondary) {
        this.rootView = rootView;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach. The root then gets no layout params from a parent,
     * and the addView branch is never taken.
     */
    public static ItemAgreementActionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates item_agreement_actions with parent used for layout params, adds it only when
     * attachToParent is true, and then binds it.
     */
    public static ItemAgreementActionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_agreement_actions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the two ids in order, and on the first missing one reports that id's resource name.
     */
    public static ItemAgreementActionsBinding bind(View rootView) {
        int id;
        // id always holds the id being looked up, so a break leaves it set to the one that failed.
        // For example, if primary is found but secondary is not, id equals R.id.secondary when the
        // throw below runs.
        missingId: {
            id = R.id.primary;
            Button primary = ViewBindings.findChildViewById(rootView, id);
            if (primary == null) {
                break missingId;
            }
            id = R.id.secondary;
            Button secondary = ViewBindings.findChildViewById(rootView, id);
            if (secondary == null) {
                break missingId;
            }
            return new ItemAgreementActionsBinding((LinearLayout) rootView, primary, secondary);
        }
        // Turns the numeric id into its full resource name for the message. This is reached only
        // by a break out of the block above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
