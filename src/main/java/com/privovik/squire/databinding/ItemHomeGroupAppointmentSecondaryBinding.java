// Generated-style view binding for res/layout/item_home_group_appointment_secondary.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.privovik.squireui.images.SquireAvatarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Binding for the secondary group-appointment item: an avatar, title, subtitle and time text under
 * a LinearLayout root. Only bind and inflate can create it, because the constructor is private.
 */
public final class ItemHomeGroupAppointmentSecondaryBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final SquireAvatarView avatar;
    public final TextView title;
    public final TextView subtitle;
    public final TextView timeText;

    private ItemHomeGroupAppointmentSecondaryBinding(LinearLayout rootView, SquireAvatarView avatar, TextView title, TextView subtitle, TextView timeText) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.title = title;
        this.subtitle = subtitle;
        this.timeText = timeText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached and attaches afterwards on request, so bind sees the item root instead of
     * the parent. A null parent is allowed only when attachToParent is false.
     */
    public static ItemHomeGroupAppointmentSecondaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_group_appointment_secondary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the four children by id. It fails with ClassCastException if rootView is not a
     * LinearLayout.
     */
    public static ItemHomeGroupAppointmentSecondaryBinding bind(View rootView) {
        SquireAvatarView avatar = ViewBindings.findChildViewById(rootView, R.id.avatar);
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        TextView subtitle = ViewBindings.findChildViewById(rootView, R.id.subtitle);
        TextView timeText = ViewBindings.findChildViewById(rootView, R.id.time_text);
        // Any missing child aborts the bind, so a returned binding never holds a null view.
        if (avatar == null || title == null || subtitle == null || timeText == null) {
            throw new NullPointerException("Missing required view in item_home_group_appointment_secondary");
        }
        return new ItemHomeGroupAppointmentSecondaryBinding((LinearLayout) rootView, avatar, title, subtitle, timeText);
    }
}
