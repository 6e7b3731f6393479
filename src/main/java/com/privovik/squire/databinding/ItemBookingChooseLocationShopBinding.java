// Generated-style view binding for res/layout/item_booking_choose_location_shop.xml.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Holds the shop address, distance, image, name and waitlist views of one LinearLayout row.
 */
public final class ItemBookingChooseLocationShopBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView shopAddress;
    /**
     * shopDistance is typed as ImageView, so bind needs the shop_distance view to be an ImageView
     * or a subclass for the inferred cast to succeed.
     */
    public final ImageView shopDistance;
    public final ImageView shopImage;
    public final TextView shopName;
    public final TextView shopWaitlist;

    private ItemBookingChooseLocationShopBinding(LinearLayout rootView, TextView shopAddress, ImageView shopDistance,
            ImageView shopImage, TextView shopName, TextView shopWaitlist) {
        this.rootView = rootView;
        this.shopAddress = shopAddress;
        this.shopDistance = shopDistance;
        this.shopImage = shopImage;
        this.shopName = shopName;
        this.shopWaitlist = shopWaitlist;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemBookingChooseLocationShopBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_booking_choose_location_shop, parent, false);
        // With attachToParent true, parent must be non-null, since the view is added by hand.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ItemBookingChooseLocationShopBinding bind(View rootView) {
        // Lookups pass unchecked into the constructor: an absent id leaves its field null rather
        // than throwing, while a present view of the wrong type throws ClassCastException through
        // the generic return type.
        return new ItemBookingChooseLocationShopBinding((LinearLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.shop_address),
                ViewBindings.findChildViewById(rootView, R.id.shop_distance),
                ViewBindings.findChildViewById(rootView, R.id.shop_image),
                ViewBindings.findChildViewById(rootView, R.id.shop_name),
                ViewBindings.findChildViewById(rootView, R.id.shop_waitlist));
    }
}
