/*
 * Keeps the confirm screen's contact form as an immutable State and folds each field edit into it.
 * update returns a copy with only the edited field replaced. stateFlag turns true once all four
 * fields hold non-blank text.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The contact details a customer enters on the confirm screen.
 */
object ContactInformation {
    /**
     * Parcelable, so the entered details can be saved and restored with the screen. Each field
     * starts null until its first edit.
     */
    @Parcelize
    data class State(
        val firstName: String? = null,
        val lastName: String? = null,
        val email: String? = null,
        val phone: String? = null,
    ) : Parcelable {
        /**
         * Every field is filled in.
         */
        val stateFlag: Boolean
            get() = listOf(firstName, lastName, email, phone).none { it.isNullOrBlank() }
    }

    sealed class Msg {
        data class FirstNameChanged(val value: String) : Msg()
        data class LastNameChanged(val value: String) : Msg()
        data class EmailChanged(val value: String) : Msg()
        data class PhoneChanged(val value: String) : Msg()
    }

    /**
     * The value is stored as given, without trimming. A blank value is kept and still counts as
     * missing for stateFlag.
     */
    fun update(msg: Msg, state: State): State = when (msg) {
        is Msg.FirstNameChanged -> state.copy(firstName = msg.value)
        is Msg.LastNameChanged -> state.copy(lastName = msg.value)
        is Msg.EmailChanged -> state.copy(email = msg.value)
        is Msg.PhoneChanged -> state.copy(phone = msg.value)
    }
}
