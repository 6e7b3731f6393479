/*
 * Lists three bottom-button states, and Nothing is a real value, so a caller picks it instead of
 * passing null.
 */
package com.privovik.squire.screens.home.personalapp.barber

enum class BottomButton {
    NewBooking,
    ContinueOnGooglePlay,
    Nothing
}
