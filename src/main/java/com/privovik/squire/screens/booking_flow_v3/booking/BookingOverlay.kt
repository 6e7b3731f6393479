package com.privovik.squire.screens.booking_flow_v3.booking

import javax.inject.Qualifier

/**
 * Marks the router of the container over the booking's screens, where prompts, permissions and
 * modals open.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BookingOverlay
