/*
 * Runs the account screen as a pure update function: start and update turn state and a message
 * into a new state plus effects. The effects run against Deps and report their results back as
 * messages. Loading the customer yields CustomerLoaded, and saving a name yields NameSaved. The
 * name mode moves from View to Edit on the edit action, to EditOk while a save runs, then back to
 * View on success or to Edit on failure. Errors and unavailable features surface through the alert
 * shower, and closing exits through the router.
 */
package com.privovik.squire.screens.account.details

import android.net.Uri
import android.os.Parcelable
import com.github.terrakok.cicerone.Router
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.privovik.alerts.AlertEffects
import com.privovik.alerts.AlertShower
import com.privovik.alerts.data.AlertType
import com.privovik.common.presentation.effects.NavigationEffects
import com.privovik.common.trymonad.Try
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.features.common.Name
import com.privovik.squire.data.features.customers.Customer
import com.privovik.squire.data.features.customers.CustomersRepository
import com.privovik.squire.data.network.error.ErrorDelegate
import javax.inject.Inject
import kotlinx.parcelize.Parcelize

/**
 * The signed-in customer's account: the name, which can be edited here, the email and the phone.
 * The customer is loaded again each time the screen comes back into view.
 */
object AccountDetails {

    /**
     * Parcelable so that a view model can keep the state across process death. data stays null
     * until the first customer load succeeds.
     */
    @Parcelize
    data class State(
        val data: Data? = null,
        val mode: NameEditMode = NameEditMode.View,
        val avatarState: AvatarUploadingState = AvatarUploadingState.Idle,
    ) : Parcelable {

        /**
         * Edit while the name is typed, EditOk while the typed name is being saved.
         */
        enum class NameEditMode { View, Edit, EditOk }

        /**
         * Idle is the start value. The shown update never changes avatarState, so it keeps
         * whatever value the state was built with.
         */
        sealed class AvatarUploadingState : Parcelable {
            @Parcelize
            data object Idle : AvatarUploadingState()

            @Parcelize
            data class Uploading(val uri: Uri) : AvatarUploadingState()
        }

        /**
         * Rebuilt from each loaded or saved Customer by toData. Only squireImage is carried over
         * from the previous Data.
         */
        @Parcelize
        data class Data(
            val name: Name,
            val email: String?,
            val phoneNumber: PhoneNumber?,
            val squireImage: SquireImage? = null,
        ) : Parcelable

        /**
         * A picture kept on this device for the avatar.
         */
        @Parcelize
        data class SquireImage(val uri: Uri) : Parcelable
    }

    /**
     * UserActions come from the view; the other messages are results of effects or lifecycle
     * events.
     */
    sealed class Msg {
        sealed class UserActions : Msg() {
            class OnCloseClicked : UserActions()
            class OnEditClicked : UserActions()
            data class OnSaveCustomerNameRequested(val firstName: String, val lastName: String) : UserActions()

            /**
             * The avatar, the email and the phone can't be changed from the app yet.
             */
            class OnNotEditableClicked : UserActions()

            /**
             * update answers this with the state unchanged and no effects.
             */
            class OnHelperClicked : UserActions()
        }

        /**
         * update answers this by loading the customer again, so the data is refreshed each time
         * the view resumes.
         */
        class OnViewResumed : Msg()
        /**
         * Success replaces data and keeps the current mode. Failure keeps the old data and shows
         * the error.
         */
        data class CustomerLoaded(val result: Try<Customer>) : Msg()
        /**
         * Success replaces data and returns the mode to View. Failure returns the mode to Edit so
         * the typed name can be changed and saved again, and shows the error.
         */
        data class NameSaved(val result: Try<Customer>) : Msg()
    }

    /**
     * Built by its Toothpick factory from the view model's scope.
     */
    class Deps @Inject constructor(
        val router: Router,
        val alertShowerInputs: AlertShower.Inputs,
        val errorDelegate: ErrorDelegate,
        val customersRepository: CustomersRepository,
    )

    /**
     * Each effect pairs work on Deps with the message, if any, that it sends back into update.
     */
    object Effects {
        object LoadCustomer : Effekt<Deps, Msg> by Effekt.single<Deps, Msg>({ deps ->
            Msg.CustomerLoaded(deps.customersRepository.loadCustomer())
        })

        /**
         * Receives names that update has already trimmed. For example, "  Ann " and " Lee" arrive
         * as "Ann" and "Lee", and a blank first name never reaches this effect.
         */
        data class SaveName(val firstName: String, val lastName: String) : Effekt<Deps, Msg> by Effekt.single<Deps, Msg>({ deps ->
            Msg.NameSaved(deps.customersRepository.updateName(firstName, lastName))
        })

        /**
         * Sends no message back. It turns the error into text through ErrorDelegate and emits an
         * error alert.
         */
        data class ShowError(val error: Throwable) : Effekt<Deps, Msg> by Effekt.fireAndForget<Deps, Msg>({ deps ->
            deps.alertShowerInputs.emit(AlertShower.Input.ShowAlert(deps.errorDelegate.textFor(error), AlertType.Error))
        })

        /**
         * Triggered by every not-editable click. It shows an info alert with a fixed string and
         * leaves the state untouched.
         */
        val ShowNotAvailable = AlertEffects.ShowAlert<Deps, Msg>(Text.ResText(R.string.feature_not_available), AlertType.Info) { alertShowerInputs }

        /**
         * Leaves the screen through the router in Deps.
         */
        val Close = NavigationEffects.Exit<Deps, Msg> { router }
    }

    /**
     * Begins with no data, View mode and an idle avatar, and asks for the customer at once.
     */
    fun start(): Upd<State, Effekt<Deps, Msg>> = withEffect(State(), Effects.LoadCustomer)

    /**
     * A name is saved only with a first name; the screen takes what the server kept once it is.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Deps, Msg>> = when (msg) {
        is Msg.UserActions.OnCloseClicked -> withEffect(state, Effects.Close)
        is Msg.UserActions.OnEditClicked -> withEffects(state.copy(mode = State.NameEditMode.Edit), emptySet())
        is Msg.UserActions.OnSaveCustomerNameRequested ->
            if (msg.firstName.isBlank()) withEffects(state, emptySet())
            else withEffect(state.copy(mode = State.NameEditMode.EditOk), Effects.SaveName(msg.firstName.trim(), msg.lastName.trim()))
        is Msg.UserActions.OnNotEditableClicked -> withEffect(state, Effects.ShowNotAvailable)
        is Msg.UserActions.OnHelperClicked -> withEffects(state, emptySet())
        is Msg.OnViewResumed -> withEffect(state, Effects.LoadCustomer)
        is Msg.CustomerLoaded -> when (msg.result) {
            is Try.Success -> withEffects(state.copy(data = msg.result.value.toData(state.data)), emptySet())
            is Try.Failure -> withEffect(state, Effects.ShowError(msg.result.error))
        }
        is Msg.NameSaved -> when (msg.result) {
            is Try.Success -> withEffects(state.copy(data = msg.result.value.toData(state.data), mode = State.NameEditMode.View), emptySet())
            is Try.Failure -> withEffect(state.copy(mode = State.NameEditMode.Edit), Effects.ShowError(msg.result.error))
        }
    }

    /**
     * Copies name, email and phone from the customer and keeps the previous squireImage. A null
     * previous Data gives a null image, as on the first load.
     */
    private fun Customer.toData(previous: State.Data?) = State.Data(name, email, phoneNumber, previous?.squireImage)
}
