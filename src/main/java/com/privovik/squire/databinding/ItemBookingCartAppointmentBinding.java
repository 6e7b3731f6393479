// Generated-style view binding for res/layout/item_booking_cart_appointment.xml, a <merge> layout inflated
// into CartAppointmentView.
package com.privovik.squire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartAppointmentView;
import com.privovik.squireui.images.SquireAvatarView;

/**
 * Binds a merge layout whose children sit directly inside a CartAppointmentView, so the root here
 * is that custom view rather than a view the layout itself creates.
 */
public final class ItemBookingCartAppointmentBinding implements ViewBinding {
    private final CartAppointmentView rootView;
    public final LinearLayout addOnRowsContainer;
    public final ImageView anyBarberIcon;
    public final SquireAvatarView artistImageView;
    public final TextView artistName;
    public final TextView mainServicePrice;
    public final TextView serviceName;
    public final ItemBookingCartRowTitleValueBinding timeRow;
    public final TextView tipAmountText;
    public final ImageButton tipChangeButton;
    public final LinearLayout tipChangeContainer;
    public final LinearLayout tipContainer;
    public final TextView totalLabel;

    /**
     * views must follow the order of ids in bind; index 6 is the included row layout, which goes
     * to its own binding instead of being cast.
     */
    private ItemBookingCartAppointmentBinding(CartAppointmentView rootView, View[] views) {
        this.rootView = rootView;
        this.addOnRowsContainer = (LinearLayout) views[0];
        this.anyBarberIcon = (ImageView) views[1];
        this.artistImageView = (SquireAvatarView) views[2];
        this.artistName = (TextView) views[3];
        this.mainServicePrice = (TextView) views[4];
        this.serviceName = (TextView) views[5];
        // Binds the nested row through its own bind, which throws if the title or value child is
        // missing and casts the row root to LinearLayout.
        this.timeRow = ItemBookingCartRowTitleValueBinding.bind(views[6]);
        this.tipAmountText = (TextView) views[7];
        this.tipChangeButton = (ImageButton) views[8];
        this.tipChangeContainer = (LinearLayout) views[9];
        this.tipContainer = (LinearLayout) views[10];
        this.totalLabel = (TextView) views[11];
    }

    @Override
    public CartAppointmentView getRoot() {
        return rootView;
    }

    /**
     * Because the root is a merge, the inflater must attach into parent at once (the two-argument
     * form attaches when parent is non-null). Binding then searches parent, so parent must be a
     * CartAppointmentView for the cast in bind to hold.
     */
    public static ItemBookingCartAppointmentBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.item_booking_cart_appointment, parent);
        return bind(parent);
    }

    public static ItemBookingCartAppointmentBinding bind(View rootView) {
        int[] ids = {R.id.add_on_rows_container, R.id.any_barber_icon, R.id.artist_image_view, R.id.artist_name,
                R.id.main_service_price, R.id.service_name, R.id.time_row, R.id.tip_amount_text, R.id.tip_change_button,
                R.id.tip_change_container, R.id.tip_container, R.id.total_label};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each id is searched beneath rootView, and the first missing one ends the loop with
            // an exception naming that id.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view in item_booking_cart_appointment: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // A rootView of any other type fails here with ClassCastException, even after every child
        // was found.
        return new ItemBookingCartAppointmentBinding((CartAppointmentView) rootView, views);
    }
}
