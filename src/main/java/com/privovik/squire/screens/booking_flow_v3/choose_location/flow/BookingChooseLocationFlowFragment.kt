package com.privovik.squire.screens.booking_flow_v3.choose_location.flow

import androidx.fragment.app.Fragment

/**
 * The screen that chooses the shop; it reads BookingChooseLocationFlowArgs.
 */
class BookingChooseLocationFlowFragment : Fragment()
