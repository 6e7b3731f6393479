package com.privovik.squire.screens.booking_flow_v3.new_feature

import androidx.fragment.app.Fragment

/**
 * The modal that announces group appointments.
 */
class NewFeatureFragment : Fragment()
