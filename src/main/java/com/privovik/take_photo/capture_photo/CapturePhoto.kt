package com.privovik.take_photo.capture_photo

/**
 * What happens on the camera screen.
 */
object CapturePhoto {
    sealed class Msg {
        data class PhotoReady(val photo: String) : Msg()
        /**
         * message and cause go to the log; the screen only leaves its loading state.
         */
        data class Error(val cause: Throwable, val message: String) : Msg()
        data object OnBackClicked : Msg()
    }
}
