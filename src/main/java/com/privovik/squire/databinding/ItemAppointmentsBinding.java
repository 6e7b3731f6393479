// Generated-style view binding for res/layout/item_appointments.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.privovik.squire.R;
import com.privovik.squireui.rows.RowInput;

/**
 * Holds typed references to the views of an item_appointments row: four RowInput fields, a
 * username text and a rebook button. Instances come only from bind.
 */
public final class ItemAppointmentsBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RowInput idStaff;
    public final RowInput idServices;
    public final RowInput idDate;
    public final TextView idUsername;
    public final RowInput idPrice;
    public final Button buttonRebook;

    /**
     * Each field is filled by findViewById on the root, which returns null for an id not in the
     * tree rather than throwing. Fields can therefore be null, and no check is made on them here.
     */
    private ItemAppointmentsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.idStaff = rootView.findViewById(R.id.id_staff);
        this.idServices = rootView.findViewById(R.id.id_services);
        this.idDate = rootView.findViewById(R.id.id_date);
        this.idUsername = rootView.findViewById(R.id.id_username);
        this.idPrice = rootView.findViewById(R.id.id_price);
        this.buttonRebook = rootView.findViewById(R.id.button_rebook);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The only check in this method is on the root view itself. The child views are resolved
     * inside the constructor.
     */
    public static ItemAppointmentsBinding bind(View rootView) {
        // A null root fails at once with an explicit exception message of "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if rootView is not a LinearLayout.
        return new ItemAppointmentsBinding((LinearLayout) rootView);
    }
}
