/*
 * Builds the screen's view binding by hand from the fragment's current view: it casts the root to
 * FrameLayout and looks up the list by id.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentBookingChooseTimeBinding
import com.privovik.squireui.list.SquireRecyclerView

class BookingChooseTimeSelectionFragmentBindingFactory :
    (Fragment) -> FragmentBookingChooseTimeBinding {

    override fun invoke(fragment: Fragment): FragmentBookingChooseTimeBinding {
        val rootView = fragment.requireView()
        val root = rootView as FrameLayout
        // A missing list view throws NullPointerException naming the resource; requireView above
        // already throws if the fragment has no view.
        val timesContent =
            ViewBindings.findChildViewById<SquireRecyclerView>(rootView, R.id.timesContent) ?: throw NullPointerException(
                "Missing required view with ID: ${rootView.resources.getResourceName(R.id.timesContent)}"
            )
        return FragmentBookingChooseTimeBinding(root, timesContent)
    }
}
