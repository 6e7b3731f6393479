package com.privovik.squire.screens.booking_flow_v3.confirm.processing

import androidx.fragment.app.Fragment

/**
 * The screen shown over the confirmation while the booking is made.
 */
class BookingProcessingFragment : Fragment()
