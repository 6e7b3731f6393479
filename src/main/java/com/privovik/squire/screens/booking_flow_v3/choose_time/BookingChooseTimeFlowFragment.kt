package com.privovik.squire.screens.booking_flow_v3.choose_time

import androidx.fragment.app.Fragment

/**
 * The screen that chooses the appointments' times; it reads BookingChooseTimeFlowArgs.
 */
class BookingChooseTimeFlowFragment : Fragment()
