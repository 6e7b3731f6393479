// Generated-style view binding for res/layout/fragment_booking_confirm.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.SquireAppBarLayout;
import com.privovik.squire.R;
import com.privovik.squireui.list.SquireRecyclerView;

/**
 * Binding for the booking confirmation screen, with a CoordinatorLayout root.
 */
public final class FragmentBookingConfirmBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final LinearLayout bottomSheetContainer;
    public final SquireAppBarLayout appBar;
    public final Button closeButton;
    public final ProgressBar loadingWidget;
    public final SquireRecyclerView recycler;

    /**
     * Uses View.findViewById, which also tests the root itself, and stores each result with no
     * null check, so a field is null when its id is absent. Each result is narrowed to its field's
     * type on assignment, so a view of another class throws ClassCastException.
     */
    private FragmentBookingConfirmBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
        this.bottomSheetContainer = rootView.findViewById(R.id.bottom_sheet_container);
        this.appBar = rootView.findViewById(R.id.app_bar);
        this.closeButton = rootView.findViewById(R.id.close_button);
        this.loadingWidget = rootView.findViewById(R.id.loading_widget);
        this.recycler = rootView.findViewById(R.id.recycler);
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Only rootView itself is checked for null, and the exception message is just the parameter
     * name.
     */
    public static FragmentBookingConfirmBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FragmentBookingConfirmBinding((CoordinatorLayout) rootView);
    }
}
