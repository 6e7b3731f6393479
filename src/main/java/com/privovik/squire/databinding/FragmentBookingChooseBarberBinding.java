// Generated-style view binding for res/layout/fragment_booking_choose_barber.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squireui.list.SquireRecyclerView;

/**
 * Binding for the choose-barber screen, holding its list and its loading bar. The root must be a
 * FrameLayout.
 */
public final class FragmentBookingChooseBarberBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final SquireRecyclerView chooseBarberList;
    public final ProgressBar chooseBarberLoading;

    private FragmentBookingChooseBarberBinding(FrameLayout rootView, SquireRecyclerView chooseBarberList, ProgressBar chooseBarberLoading) {
        this.rootView = rootView;
        this.chooseBarberList = chooseBarberList;
        this.chooseBarberLoading = chooseBarberLoading;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Both children must exist under rootView. If either is absent, the NullPointerException names
     * only the layout, not the view; otherwise both are wrapped with the cast root.
     */
    public static FragmentBookingChooseBarberBinding bind(View rootView) {
        SquireRecyclerView chooseBarberList = ViewBindings.findChildViewById(rootView, R.id.choose_barber_list);
        ProgressBar chooseBarberLoading = ViewBindings.findChildViewById(rootView, R.id.choose_barber_loading);
        if (chooseBarberList == null || chooseBarberLoading == null) {
            throw new NullPointerException("Missing required view in fragment_booking_choose_barber");
        }
        return new FragmentBookingChooseBarberBinding((FrameLayout) rootView, chooseBarberList, chooseBarberLoading);
    }
}
