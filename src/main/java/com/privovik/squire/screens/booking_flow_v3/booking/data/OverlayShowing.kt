/*
 * Two-state flag telling whether an overlay currently covers the screen.
 */
package com.privovik.squire.screens.booking_flow_v3.booking.data

enum class OverlayShowing {
    NoOverlay, HasOverlay
}
