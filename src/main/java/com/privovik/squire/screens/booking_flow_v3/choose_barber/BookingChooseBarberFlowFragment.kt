package com.privovik.squire.screens.booking_flow_v3.choose_barber

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.OptionalArgs
import com.privovik.squire.screens.booking_flow_v3.choose_barber.data.BookingChooseBarberFlowArgs

/**
 * The screen that chooses the barber; args wait for the cart when the flow opens from a link.
 */
class BookingChooseBarberFlowFragment : Fragment() {
    companion object {
        fun newInstance(args: OptionalArgs<BookingChooseBarberFlowArgs>) = BookingChooseBarberFlowFragment().apply {
            arguments = bundleOf(FragmentArgumentDelegate.ARGS_KEY to args)
        }
    }
}
