package com.privovik.common.presentation.viewmodel

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.privovik.common.presentation.standalone.EffektStandaloneFeature
import com.privovik.mvu.v2.DispatchersHolderImpl
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * A screen's update loop, kept for as long as the screen. A Parcelable state is saved in
 * savedStateHandle; after process death restore gets it back and returns the Upd to start from,
 * for example the state with its subscriptions again, or null to start from initialUpd.
 */
open class EffektViewModel<State, Msg, Deps>(
    initialUpd: Upd<State, Effekt<Deps, Msg>>,
    restore: (State) -> Upd<State, Effekt<Deps, Msg>>?,
    update: (Msg, State) -> Upd<State, Effekt<Deps, Msg>>,
    deps: Deps,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    /**
     * A saved state goes through restore first; when nothing was saved or restore returns null,
     * the loop starts from initialUpd.
     */
    private val feature = EffektStandaloneFeature(
        savedStateHandle.get<State>(STATE_KEY)?.let(restore) ?: initialUpd,
        update,
        deps,
        DispatchersHolderImpl.defaultHolder,
    )

    val messages: SendChannel<Msg> get() = feature.messages

    val state: StateFlow<State> get() = feature.state

    init {
        feature.runtime.launch {
            // StateFlow gives the current value first, so the starting state is saved too. Each
            // new Parcelable state overwrites the last, and other states are not saved.
            state.collect { if (it is Parcelable) savedStateHandle[STATE_KEY] = it }
        }
    }

    fun dispatch(msg: Msg) {
        // Once onCleared has run, nothing reads what is sent here.
        messages.trySend(msg)
    }

    override fun onCleared() {
        // Stops the loop, every effect and the state saving.
        feature.runtime.cancel()
    }

    private companion object {
        /**
         * Changing this loses the states saved under the old key.
         */
        const val STATE_KEY = "effekt_state"
    }
}
