/*
 * Overlay-state stream; with no replay, emissions without collectors are dropped.
 */
package com.privovik.squire.screens.booking_flow_v3.booking.data

import kotlinx.coroutines.flow.MutableSharedFlow

class OverlayShowingInput :
    MutableSharedFlow<OverlayShowing> by MutableSharedFlow()
