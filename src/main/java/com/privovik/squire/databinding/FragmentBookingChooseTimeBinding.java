// View binding for res/layout/fragment_booking_choose_time.xml: the root and the times list.
package com.privovik.squire.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.privovik.squireui.list.SquireRecyclerView;

/**
 * Holds the root FrameLayout and the times list. With no bind or inflate here, the caller builds
 * it directly and supplies both views, and nothing checks them.
 */
public final class FragmentBookingChooseTimeBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final SquireRecyclerView timesContent;

    public FragmentBookingChooseTimeBinding(FrameLayout rootView, SquireRecyclerView timesContent) {
        this.rootView = rootView;
        this.timesContent = timesContent;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
