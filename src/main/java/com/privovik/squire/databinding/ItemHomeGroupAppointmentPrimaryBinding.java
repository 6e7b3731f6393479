// Generated-style view binding for res/layout/item_home_group_appointment_primary.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.privovik.squireui.images.SquireAvatarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Binding for the primary group-appointment item, with an avatar, four texts and an action button
 * under a LinearLayout root. The constructor is private, so instances come only from bind or
 * inflate.
 */
public final class ItemHomeGroupAppointmentPrimaryBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final SquireAvatarView avatar;
    public final TextView status;
    public final TextView title;
    public final TextView subtitle;
    public final TextView photoPlaceholder;
    public final Button actionButton;

    private ItemHomeGroupAppointmentPrimaryBinding(LinearLayout rootView, SquireAvatarView avatar, TextView status, TextView title, TextView subtitle, TextView photoPlaceholder, Button actionButton) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.status = status;
        this.title = title;
        this.subtitle = subtitle;
        this.photoPlaceholder = photoPlaceholder;
        this.actionButton = actionButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching, then adds the root to parent only when attachToParent is true.
     * bind therefore gets the LinearLayout item rather than the parent. Attaching with a null
     * parent throws.
     */
    public static ItemHomeGroupAppointmentPrimaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_group_appointment_primary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds all six children by id under rootView. The avatar type is resolved from the requested
     * field type. The root must be a LinearLayout for the final cast to succeed.
     */
    public static ItemHomeGroupAppointmentPrimaryBinding bind(View rootView) {
        SquireAvatarView avatar = ViewBindings.findChildViewById(rootView, R.id.avatar);
        TextView status = ViewBindings.findChildViewById(rootView, R.id.status);
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.subtitle);
        TextView photoPlaceholder = ViewBindings.findChildViewById(rootView, R.id.photo_placeholder);
        Button actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button);
        // All six views are required. If any one id is absent, the bind fails as a whole, so
        // callers may use every field without null checks.
        if (avatar == null || status == null || title == null || subtitle == null || photoPlaceholder == null || actionButton == null) {
            throw new NullPointerException("Missing required view in item_home_group_appointment_primary");
        }
        return new ItemHomeGroupAppointmentPrimaryBinding((LinearLayout) rootView, avatar, status, title, subtitle, photoPlaceholder, actionButton);
    }
}
