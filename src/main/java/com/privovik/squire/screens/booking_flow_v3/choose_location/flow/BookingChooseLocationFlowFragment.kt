package com.privovik.squire.screens.booking_flow_v3.choose_location.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocationFragment

/**
 * The screen that chooses the shop; it reads BookingChooseLocationFlowArgs. It shows the location
 * list with the same args; the list hands its outputs on to the booking flow through the scope.
 */
class BookingChooseLocationFlowFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after recreation the fragment manager restores the list, and
        // adding it again would stack a second one.
        if (savedInstanceState == null)
            childFragmentManager.beginTransaction()
                .add(R.id.choose_location_flow_container, BookingChooseLocationFragment().apply { arguments = this@BookingChooseLocationFlowFragment.arguments })
                .commit()
    }

    /**
     * This id must match the container the list is added to in onCreate.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.choose_location_flow_container }
}
