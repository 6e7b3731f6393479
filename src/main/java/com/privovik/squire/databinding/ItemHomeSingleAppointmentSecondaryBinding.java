// Generated-style view binding for res/layout/item_home_single_appointment_secondary.xml.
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
 * Binding for the secondary single-appointment item: an avatar, shop name, barber name and
 * appointment time under a LinearLayout root. Instances come only from bind or inflate.
 */
public final class ItemHomeSingleAppointmentSecondaryBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final SquireAvatarView avatar;
    public final TextView shopName;
    public final TextView barberName;
    public final TextView appointmentTime;

    private ItemHomeSingleAppointmentSecondaryBinding(LinearLayout rootView, SquireAvatarView avatar, TextView shopName, TextView barberName, TextView appointmentTime) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.shopName = shopName;
        this.barberName = barberName;
        this.appointmentTime = appointmentTime;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated unattached, then added to parent only when attachToParent is true. bind always
     * works on the item root, and parent may be null only when not attaching.
     */
    public static ItemHomeSingleAppointmentSecondaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_single_appointment_secondary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds the four children by id under rootView. A root that is not a LinearLayout fails the
     * final cast.
     */
    public static ItemHomeSingleAppointmentSecondaryBinding bind(View rootView) {
        SquireAvatarView avatar = ViewBindings.findChildViewById(rootView, R.id.avatar);
        TextView shopName = ViewBindings.findChildViewById(rootView, R.id.shop_name);
        TextView barberName = ViewBindings.findChildViewById(rootView, R.id.barber_name);
        TextView appointmentTime = ViewBindings.findChildViewById(rootView, R.id.appointment_time);
        // Requires all four views. If any is missing, nothing is built, so every field of a
        // returned binding is non-null.
        if (avatar == null || shopName == null || barberName == null || appointmentTime == null) {
            throw new NullPointerException("Missing required view in item_home_single_appointment_secondary");
        }
        return new ItemHomeSingleAppointmentSecondaryBinding((LinearLayout) rootView, avatar, shopName, barberName, appointmentTime);
    }
}
