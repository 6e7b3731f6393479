/*
 * Shows the focused shop in a sheet and reports the customer's choice. The input and output flows
 * come from the map fragment's scope, the same ones the map's Deps holds. Inputs are collected
 * only while the view is started, and each input rebinds the texts, the visibility and the button.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.map.location_info

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMapFragment
import kotlinx.coroutines.launch

/**
 * The sheet under the map about the shop its inputs name, hidden while they name none; choosing
 * the shop there goes out to the map.
 */
class BookingMapLocationInfoFragment : Fragment(R.layout.fragment_booking_map_location_info) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws unless the sheet is a child of BookingMapFragment.
        val scope = (requireParentFragment() as BookingMapFragment).scope()
        val inputs = scope.getInstance(BookingMapLocationInfo.Inputs::class.java)
        val outputs = scope.getInstance(BookingMapLocationInfo.Outputs::class.java)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts above it, and Inputs replays its last
            // value, so a restarted view shows the current shop at once.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                inputs.collect { input ->
                    when (input) {
                        is BookingMapLocationInfo.Input.ChangeShop -> {
                            val shop = input.shop
                            view.visibility = if (shop == null) View.GONE else View.VISIBLE
                            view.findViewById<TextView>(R.id.location_info_name)!!.text = shop?.name
                            view.findViewById<TextView>(R.id.location_info_address)!!.text = shop?.address?.formattedAddress()
                            // The listener is replaced on each input so it holds the current shop;
                            // with null the tap does nothing. Outputs has no buffer, so emit waits
                            // for the map's collectors, hence the launch, and with none the choice
                            // is lost.
                            view.findViewById<Button>(R.id.location_info_choose)!!.setOnClickListener {
                                if (shop != null) launch { outputs.emit(BookingMapLocationInfo.Output.OnLocationSelected(shop)) }
                            }
                        }
                    }
                }
            }
        }
    }
}
