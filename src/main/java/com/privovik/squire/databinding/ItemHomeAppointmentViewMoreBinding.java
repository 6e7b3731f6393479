// Generated-style view binding for res/layout/item_home_appointment_view_more.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * The layout is one bare TextView, so the root and the text field refer to the same view object.
 */
public final class ItemHomeAppointmentViewMoreBinding implements ViewBinding {
    private final TextView rootView;
    public final TextView text;

    private ItemHomeAppointmentViewMoreBinding(TextView rootView, TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    /**
     * Inflates detached and then adds to parent only on request, so that bind always receives the
     * TextView itself. Attaching requires a non-null parent.
     */
    public static ItemHomeAppointmentViewMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_appointment_view_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemHomeAppointmentViewMoreBinding bind(View rootView) {
        // There is no child lookup: the root itself serves as text. A root of another type fails
        // here with ClassCastException, not the NullPointerException the other bindings throw.
        TextView text = (TextView) rootView;
        return new ItemHomeAppointmentViewMoreBinding((TextView) rootView, text);
    }
}
