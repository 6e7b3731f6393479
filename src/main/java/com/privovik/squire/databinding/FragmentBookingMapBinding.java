// Generated-style view binding for res/layout/fragment_booking_map.xml.
package com.privovik.squire.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.privovik.squire.R;
import com.privovik.squireui.buttons.CircleIconButton;
import com.privovik.squireui.buttons.CloseButton;

/**
 * Binding for the booking map screen: eleven child views under a FrameLayout root.
 */
public final class FragmentBookingMapBinding implements ViewBinding {
    private final FrameLayout rootView;
    /**
     * A MapView needs lifecycle calls such as onCreate and onResume forwarded from its host; this
     * binding only holds the reference.
     */
    public final MapView mapView;
    public final ImageView mapSnapshot;
    public final FrameLayout closeButtonBackground;
    public final CloseButton closeButton;
    public final TextView locationNameText;
    public final LinearLayout searchThisAreaButton;
    public final ProgressBar searchThisAreaProgress;
    public final TextView searchThisAreaText;
    public final FrameLayout bottomContainer;
    public final CircleIconButton myLocationButton;
    public final FrameLayout locationInfoContainer;

    /**
     * The cast and lookups happen here rather than in bind, so construction itself throws
     * ClassCastException for a non-FrameLayout root. No lookup result is checked, so any field is
     * null when its id is not among rootView's descendants.
     */
    private FragmentBookingMapBinding(View rootView) {
        this.rootView = (FrameLayout) rootView;
        this.mapView = ViewBindings.findChildViewById(rootView, R.id.map_view);
        this.mapSnapshot = ViewBindings.findChildViewById(rootView, R.id.map_snapshot);
        this.closeButtonBackground = ViewBindings.findChildViewById(rootView, R.id.close_button_background);
        this.closeButton = ViewBindings.findChildViewById(rootView, R.id.close_button);
        this.locationNameText = ViewBindings.findChildViewById(rootView, R.id.location_name_text);
        this.searchThisAreaButton = ViewBindings.findChildViewById(rootView, R.id.search_this_area_button);
        this.searchThisAreaProgress = ViewBindings.findChildViewById(rootView, R.id.search_this_area_progress);
        this.searchThisAreaText = ViewBindings.findChildViewById(rootView, R.id.search_this_area_text);
        this.bottomContainer = ViewBindings.findChildViewById(rootView, R.id.bottom_container);
        this.myLocationButton = ViewBindings.findChildViewById(rootView, R.id.my_location_button);
        this.locationInfoContainer = ViewBindings.findChildViewById(rootView, R.id.location_info_container);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Only wraps the constructor, so it has the same behaviour: no null checks and the cast on the
     * root.
     */
    public static FragmentBookingMapBinding bind(View rootView) {
        return new FragmentBookingMapBinding(rootView);
    }
}
