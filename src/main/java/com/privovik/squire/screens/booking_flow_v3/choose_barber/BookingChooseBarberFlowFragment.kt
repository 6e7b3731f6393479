package com.privovik.squire.screens.booking_flow_v3.choose_barber

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.OptionalArgs
import com.privovik.squire.R
import com.privovik.squire.screens.booking_flow_v3.choose_barber.data.BookingChooseBarberFlowArgs
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberSelectionFragment

/**
 * The screen that chooses the barber; args wait for the cart when the flow opens from a link. It
 * shows the barber selection with the same args; the selection hands its outputs on to the booking
 * flow through the scope.
 */
class BookingChooseBarberFlowFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null)
            childFragmentManager.beginTransaction()
                .add(R.id.choose_barber_flow_container, BookingChooseBarberSelectionFragment().apply { arguments = this@BookingChooseBarberFlowFragment.arguments })
                .commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.choose_barber_flow_container }

    companion object {
        fun newInstance(args: OptionalArgs<BookingChooseBarberFlowArgs>) = BookingChooseBarberFlowFragment().apply {
            arguments = bundleOf(FragmentArgumentDelegate.ARGS_KEY to args)
        }
    }
}
