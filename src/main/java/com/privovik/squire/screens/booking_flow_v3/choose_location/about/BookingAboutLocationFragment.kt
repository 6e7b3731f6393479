/*
 * Reads the shop from its arguments and everything else from the parent fragment's scope: the
 * overlay router, looked up by BookingOverlay's class name, and the location listener. A tap on
 * choose exits that router first and then sends OnLocationSelected with the same shop.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.about

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.terrakok.cicerone.Router
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.squire.R
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.screens.booking_flow_v3.booking.BookingOverlay

/**
 * The sheet about one location, on the booking flow's overlay: its name and address, and a button
 * that chooses it, closing the sheet.
 */
class BookingAboutLocationFragment : Fragment(R.layout.fragment_booking_map_location_info) {

    /**
     * Kept in the fragment's arguments, so it must be set before the fragment is shown.
     */
    internal var shop: Shop by FragmentArgumentDelegate()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws unless the fragment is nested in an EffektFragment.
        val scope = (requireParentFragment() as EffektFragment<*, *, *>).scope()
        (view.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM
        view.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.location_info_name)!!.text = shop.name
        view.findViewById<TextView>(R.id.location_info_address)!!.text = shop.address.formattedAddress()
        view.findViewById<Button>(R.id.location_info_choose)!!.setOnClickListener {
            // The sheet leaves the overlay before the listener hears of the choice.
            scope.getInstance(Router::class.java, BookingOverlay::class.java.name).exit()
            scope.getInstance(BookingAboutLocation.ParentListener::class.java)
                .onAboutLocationOutput(BookingAboutLocation.Output.OnLocationSelected(shop))
        }
    }
}
