package com.privovik.squire.data.auth

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the auth state; collectors of authState get the current one first, then each change.
 */
class AuthManager(initialState: AuthState = AuthState.SignedOut) {
    private val state = MutableStateFlow(initialState)

    val authState: StateFlow<AuthState> get() = state

    fun currentAuthState(): AuthState = state.value
}
