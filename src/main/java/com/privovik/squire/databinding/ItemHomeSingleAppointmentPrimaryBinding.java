// Generated-style view binding for res/layout/item_home_single_appointment_primary.xml.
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
 * Binding for the primary single-appointment item: an avatar, status, shop name, barber name,
 * photo placeholder and action button under a LinearLayout root. The private constructor limits
 * creation to bind and inflate.
 */
public final class ItemHomeSingleAppointmentPrimaryBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final SquireAvatarView avatar;
    public final TextView status;
    public final TextView shopName;
    public final TextView barberName;
    public final TextView photoPlaceholder;
    public final Button actionButton;

    private ItemHomeSingleAppointmentPrimaryBinding(LinearLayout rootView, SquireAvatarView avatar, TextView status, TextView shopName, TextView barberName, TextView photoPlaceholder, Button actionButton) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.status = status;
        this.shopName = shopName;
        this.barberName = barberName;
        this.photoPlaceholder = photoPlaceholder;
        this.actionButton = actionButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching and adds the root itself when asked. This way bind gets the item
     * rather than the parent that an attached inflate would return. Attaching needs a non-null
     * parent.
     */
    public static ItemHomeSingleAppointmentPrimaryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_home_single_appointment_primary, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * All six children are looked up by id. Their types follow from the local variables, and the
     * root is cast to LinearLayout at the end.
     */
    public static ItemHomeSingleAppointmentPrimaryBinding bind(View rootView) {
        SquireAvatarView avatar = ViewBindings.findChildViewById(rootView, R.id.avatar);
        TextView status = ViewBindings.findChildViewById(rootView, R.id.status);
        TextView shopName = ViewBindings.findChildViewById(rootView, R.id.shop_name);
        TextView barberName = ViewBindings.findChildViewById(rootView, R.id.barber_name);
        TextView photoPlaceholder = ViewBindings.findChildViewById(rootView, R.id.photo_placeholder);
        Button actionButton = ViewBindings.findChildViewById(rootView, R.id.action_button);
        // The bind succeeds only when all six views exist. One absent id yields a
        // NullPointerException and no binding, so returned fields are never null.
        if (avatar == null || status == null || shopName == null || barberName == null || photoPlaceholder == null || actionButton == null) {
            throw new NullPointerException("Missing required view in item_home_single_appointment_primary");
        }
        return new ItemHomeSingleAppointmentPrimaryBinding((LinearLayout) rootView, avatar, status, shopName, barberName, photoPlaceholder, actionButton);
    }
}
