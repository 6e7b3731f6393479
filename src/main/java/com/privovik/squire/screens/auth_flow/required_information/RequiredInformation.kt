package com.privovik.squire.screens.auth_flow.required_information

import android.os.Parcelable
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.screens.auth_flow.required_information.data.RequiredInformationArgs
import kotlinx.parcelize.Parcelize

/**
 * Asks for the name, email and phone an account needs before it can book. Every field must be
 * filled, and the phone valid; the parent gets what was entered, and saves it.
 */
object RequiredInformation {

    enum class Field { FirstName, LastName, Email, Phone }

    /**
     * phone is the typed number in E.164 form, null while it is not a valid number.
     */
    @Parcelize
    data class State(
        val firstName: String = "",
        val lastName: String = "",
        val email: String = "",
        val phone: String? = null,
        val emptyFields: Set<Field> = emptySet(),
    ) : Parcelable

    sealed class Msg {
        data class FirstNameChanged(val firstName: String) : Msg()
        data class LastNameChanged(val lastName: String) : Msg()
        data class EmailChanged(val email: String) : Msg()
        data class PhoneChanged(val phone: String?) : Msg()
        class OnContinueClicked : Msg()
        class Close : Msg()
    }

    sealed class Output {
        data class Completed(val firstName: String, val lastName: String, val email: String, val phone: String) : Output()
        data object Closed : Output()
    }

    interface ParentListener {
        fun onOutput(output: Output)
    }

    class Deps(val parentListener: ParentListener)

    object Effects {
        // The parent may navigate on it, so it hears on the main thread.
        data class NotifyParent(val output: Output) : Effekt<Deps, Msg> by Effekt.onMain<Deps, Msg>({ deps ->
            deps.parentListener.onOutput(output)
        })
    }

    /**
     * Missing names and email start empty; a missing phone stays null and so counts as not filled.
     */
    fun start(args: RequiredInformationArgs): Upd<State, Effekt<Deps, Msg>> = withEffects(
        State(args.firstName.orEmpty(), args.lastName.orEmpty(), args.email.orEmpty(), args.phone),
        emptySet(),
    )

    /**
     * A field shows as missing from a tap on continue until it is typed in again.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.FirstNameChanged -> withEffects(state.copy(firstName = msg.firstName, emptyFields = state.emptyFields - Field.FirstName), emptySet())
        is Msg.LastNameChanged -> withEffects(state.copy(lastName = msg.lastName, emptyFields = state.emptyFields - Field.LastName), emptySet())
        is Msg.EmailChanged -> withEffects(state.copy(email = msg.email, emptyFields = state.emptyFields - Field.Email), emptySet())
        is Msg.PhoneChanged -> withEffects(state.copy(phone = msg.phone, emptyFields = state.emptyFields - Field.Phone), emptySet())
        is Msg.OnContinueClicked -> {
            // Text of only spaces counts as empty. A phone counts as empty while it is not a valid
            // number.
            val emptyFields = buildSet {
                if (state.firstName.isBlank()) add(Field.FirstName)
                if (state.lastName.isBlank()) add(Field.LastName)
                if (state.email.isBlank()) add(Field.Email)
                if (state.phone == null) add(Field.Phone)
            }
            // Checking the phone again lets the compiler treat it as non-null in the else branch.
            if (emptyFields.isNotEmpty() || state.phone == null) {
                // Each tap replaces the set, so it shows only what is missing now.
                withEffects(state.copy(emptyFields = emptyFields), emptySet())
            } else {
                withEffect(
                    state,
                    Effects.NotifyParent(Output.Completed(state.firstName.trim(), state.lastName.trim(), state.email.trim(), state.phone)),
                )
            }
        }
        is Msg.Close -> withEffect(state, Effects.NotifyParent(Output.Closed))
    }
}
