// Generated-style view binding for res/layout/item_booking_cart_promo.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;

/**
 * Gives typed access to the promo title and expiration date views below one root.
 */
public final class ItemBookingCartPromoBinding implements ViewBinding {
    private final View rootView;
    public final TextView promoExpirationDate;
    public final TextView promoTitle;

    private ItemBookingCartPromoBinding(View rootView, TextView promoExpirationDate, TextView promoTitle) {
        this.rootView = rootView;
        this.promoExpirationDate = promoExpirationDate;
        this.promoTitle = promoTitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemBookingCartPromoBinding bind(View rootView) {
        // Searches below rootView; a null result means this layout has no view with that id.
        TextView promoExpirationDate = ViewBindings.findChildViewById(rootView, R.id.promo_expiration_date);
        TextView promoTitle = ViewBindings.findChildViewById(rootView, R.id.promo_title);
        // Both lookups run before this one check, so the exception does not say which of the two
        // ids is absent; the root is stored as a plain View with no cast.
        if (promoExpirationDate == null || promoTitle == null) {
            throw new NullPointerException("Missing required view in item_booking_cart_promo");
        }
        return new ItemBookingCartPromoBinding(rootView, promoExpirationDate, promoTitle);
    }
}
