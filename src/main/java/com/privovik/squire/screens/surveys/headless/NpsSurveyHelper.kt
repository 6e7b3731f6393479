package com.privovik.squire.screens.surveys.headless

/**
 * What the satisfaction survey knows of this session: how many appointments the customer has.
 */
class NpsSurveyHelper {
    data class SessionState(val appointmentsCount: Int = 0)

    var sessionState = SessionState()
        private set

    fun updateSessionState(state: SessionState) {
        sessionState = state
    }
}
