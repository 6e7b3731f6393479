package com.privovik.squire.screens.surveys.headless

/**
 * What the satisfaction survey knows of this session: how many appointments the customer has, and
 * whether the splash has gone, since nothing is asked over it.
 */
class NpsSurveyHelper {
    data class SessionState(val appointmentsCount: Int = 0, val splashScreenRemoved: Boolean = false)

    var sessionState = SessionState()
        private set

    /**
     * Replaces everything, splashScreenRemoved too; copy the current state to keep that flag.
     */
    fun updateSessionState(state: SessionState) {
        sessionState = state
    }

    fun onSplashScreenRemoved() {
        sessionState = sessionState.copy(splashScreenRemoved = true)
    }
}
