// Generated-style view binding for res/layout/fragment_booking_choose_location.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.privovik.squire.R;
import com.privovik.squireui.list.SquireRecyclerView;

/**
 * Binding for the choose-location screen: a list, a Guideline and an overlay frame under a
 * ConstraintLayout root.
 */
public final class FragmentBookingChooseLocationBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final SquireRecyclerView chooseLocationList;
    public final Guideline guidelineOverlay;
    public final FrameLayout searchResultsOverlay;

    private FragmentBookingChooseLocationBinding(ConstraintLayout rootView, SquireRecyclerView chooseLocationList,
            Guideline guidelineOverlay, FrameLayout searchResultsOverlay) {
        this.rootView = rootView;
        this.chooseLocationList = chooseLocationList;
        this.guidelineOverlay = guidelineOverlay;
        this.searchResultsOverlay = searchResultsOverlay;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * There is no null check here, unlike the sibling bindings, so each field holds whatever
     * findChildViewById returns and is null when its id is absent under rootView. Callers must
     * allow for that. The cast still throws if rootView is not a ConstraintLayout.
     */
    public static FragmentBookingChooseLocationBinding bind(View rootView) {
        return new FragmentBookingChooseLocationBinding((ConstraintLayout) rootView,
                ViewBindings.findChildViewById(rootView, R.id.choose_location_list),
                ViewBindings.findChildViewById(rootView, R.id.guideline_overlay),
                ViewBindings.findChildViewById(rootView, R.id.search_results_overlay));
    }
}
