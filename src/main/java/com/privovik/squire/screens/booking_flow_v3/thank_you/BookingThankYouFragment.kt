package com.privovik.squire.screens.booking_flow_v3.thank_you

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.squire.screens.booking_flow_v3.thank_you.data.BookingThankYouArgs

class BookingThankYouFragment : Fragment() {
    companion object {
        fun newInstance(args: BookingThankYouArgs) = BookingThankYouFragment().apply {
            arguments = bundleOf(FragmentArgumentDelegate.ARGS_KEY to args)
        }
    }
}
