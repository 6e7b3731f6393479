/*
 * Resizes the fragment's animatable service widget, but only while the panel is closed and
 * serviceInfoFragment is non-empty. The work runs in the view lifecycle scope, so it is cancelled
 * when the fragment's view is destroyed.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class BookingChooseServiceSizeUpdateTask(
    val state: BookingChooseService.State,
    val fragment: BookingChooseServiceFragment
) : Function0<Unit> {

    override fun invoke() {
        if (!state.isPanelOpen && state.serviceInfoFragment.isNotEmpty()) {
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                fragment.updateAnimatableServiceWidgetSize()
            }
        }
    }
}
