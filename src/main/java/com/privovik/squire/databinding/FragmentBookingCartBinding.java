// Generated-style view binding for res/layout/fragment_booking_cart.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squire.screens.booking_flow_v3.cart.view.BookingCartBackgroundView;
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartNestedScrollView;

/**
 * Binding for the booking cart screen, holding the root plus 26 looked-up views. Three of those
 * views (addGuestBanner, apptsLimitReached, promo) are wrapped in nested bindings built from the
 * found view.
 */
public final class FragmentBookingCartBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ItemBookingCartAddGuestBinding addGuestBanner;
    public final TextView apptCount;
    public final View apptOrderBadge;
    public final LinearLayout apptsContainer;
    public final ItemBookingCartApptsLimitReachedBinding apptsLimitReached;
    public final BookingCartBackgroundView cartBackground;
    public final MotionLayout cartMotionLayout;
    public final CartNestedScrollView cartScrollView;
    public final Button chooseTimeButton;
    public final MotionLayout footerMotionLayout;
    /**
     * Same object as rootView, exposed under the layout root's own id name.
     */
    public final FrameLayout fragmentBookingCart;
    public final View miniCart;
    public final View minimizedCartOverlay;
    public final MotionLayout motionLayout;
    public final Button paymentButton;
    public final Button pickNextAvailableTimeButton;
    public final MotionLayout primarySyncedMotionLayout;
    public final ItemBookingCartPromoBinding promo;
    public final View promoBanner;
    public final ProgressBar secondaryActionProgress;
    public final View secondaryActionContainer;
    public final MotionLayout secondarySyncedMotionLayout;
    public final TextView shopName;
    public final TextView subTotalPrice;
    public final TextView title;
    public final TextView totalPrice;
    public final View totalPriceContainer;

    /**
     * Unpacks views by position, so the array must follow the exact order of the ids array in
     * bind: index 0 is add_guest_banner, 16 is promo and 25 is total_price_container. Adding or
     * reordering an id means changing both lists together; otherwise a cast throws
     * ClassCastException or a field gets the wrong view.
     */
    private FragmentBookingCartBinding(FrameLayout rootView, View[] views) {
        this.rootView = rootView;
        this.fragmentBookingCart = rootView;
        // Nested binding built on the included view; that class's bind does its own lookups inside
        // views[0].
        this.addGuestBanner = ItemBookingCartAddGuestBinding.bind(views[0]);
        this.apptCount = (TextView) views[1];
        this.apptOrderBadge = views[2];
        this.apptsContainer = (LinearLayout) views[3];
        this.apptsLimitReached = ItemBookingCartApptsLimitReachedBinding.bind(views[4]);
        this.cartBackground = (BookingCartBackgroundView) views[5];
        this.cartMotionLayout = (MotionLayout) views[6];
        this.cartScrollView = (CartNestedScrollView) views[7];
        this.chooseTimeButton = (Button) views[8];
        this.footerMotionLayout = (MotionLayout) views[9];
        this.miniCart = views[10];
        this.minimizedCartOverlay = views[11];
        this.motionLayout = (MotionLayout) views[12];
        this.paymentButton = (Button) views[13];
        this.pickNextAvailableTimeButton = (Button) views[14];
        this.primarySyncedMotionLayout = (MotionLayout) views[15];
        this.promo = ItemBookingCartPromoBinding.bind(views[16]);
        this.promoBanner = views[17];
        this.secondaryActionProgress = (ProgressBar) views[18];
        this.secondaryActionContainer = views[19];
        this.secondarySyncedMotionLayout = (MotionLayout) views[20];
        this.shopName = (TextView) views[21];
        this.subTotalPrice = (TextView) views[22];
        this.title = (TextView) views[23];
        this.totalPrice = (TextView) views[24];
        this.totalPriceContainer = views[25];
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * This array drives both the lookup loop and the constructor's indexes. Its 26 entries match
     * the 26 looked-up fields and set views.length.
     */
    public static FragmentBookingCartBinding bind(View rootView) {
        int[] ids = {R.id.add_guest_banner, R.id.appt_count, R.id.appt_order_badge, R.id.appts_container,
                R.id.appts_limit_reached, R.id.cart_background, R.id.cart_motion_layout, R.id.cart_scroll_view,
                R.id.choose_time_button, R.id.footer_motion_layout, R.id.mini_cart, R.id.minimized_cart_overlay,
                R.id.motion_layout, R.id.payment_button, R.id.pick_next_available_time_button,
                R.id.primary_synced_motion_layout, R.id.promo, R.id.promo_banner, R.id.secondary_action_progress,
                R.id.secondary_action_container, R.id.secondary_synced_motion_layout, R.id.shop_name,
                R.id.sub_total_price, R.id.title, R.id.total_price, R.id.total_price_container};
        View[] views = new View[ids.length];
        // Stops at the first absent id, so a layout missing two views reports only the one that
        // comes earlier in array order.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the int id into its full resource name, so the message
                // identifies the missing view by name rather than by number.
                throw new NullPointerException("Missing required view in fragment_booking_cart: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // The cast comes after all lookups, so a wrong root type fails with ClassCastException
        // only once every child was found.
        return new FragmentBookingCartBinding((FrameLayout) rootView, views);
    }
}
