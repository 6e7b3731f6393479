/*
 * Shows a form for first name, last name, email and phone, fills it from the fragment's arguments,
 * and sends every edit as a message to an EffektViewModel whose logic lives in
 * RequiredInformation. The view model starts from RequiredInformation.start(args) with no starting
 * effects, takes its parent listener from the fragment's scope, and keeps its state in a
 * SavedStateHandle. render only puts an error on each field the state lists as empty. Close,
 * Continue and back presses all go out as messages, so the update function decides what happens
 * next.
 */
package com.privovik.squire.screens.auth_flow.required_information

import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.privovik.common.insets.applyInsets
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.viewBinding
import com.privovik.mvu.v2.withEffects
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentRequiredInformationBinding
import com.privovik.squire.screens.auth_flow.required_information.RequiredInformation.Field
import com.privovik.squire.screens.auth_flow.required_information.RequiredInformation.Msg
import com.privovik.squire.screens.auth_flow.required_information.data.RequiredInformationArgs

/**
 * The parent that opens this screen binds a RequiredInformation.ParentListener in its scope.
 */
class RequiredInformationFragment :
    EffektFragment<RequiredInformation.State, RequiredInformation.Msg, RequiredInformation.Deps>(R.layout.fragment_required_information) {

    /**
     * The view model's initializer reads these arguments, so they must be set before viewModel is
     * first used.
     */
    internal var args: RequiredInformationArgs by FragmentArgumentDelegate()

    override val viewModel: EffektViewModel<RequiredInformation.State, Msg, RequiredInformation.Deps> by viewModels {
        viewModelFactory {
            initializer {
                EffektViewModel(
                    RequiredInformation.start(args),
                    { withEffects(it, emptySet()) },
                    RequiredInformation::update,
                    RequiredInformation.Deps(scope().getInstance(RequiredInformation.ParentListener::class.java)),
                    createSavedStateHandle(),
                )
            }
        }
    }

    private val binding by viewBinding { FragmentRequiredInformationBinding.bind(requireView()) }

    override fun backPressedAction(): () -> Unit = { dispatch(Msg.Close()) }

    override fun applyInsetsToViews() {
        binding.root.applyInsets()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Filling only on a fresh start keeps text typed before a recreation from being
            // replaced by the arguments. The listeners are attached below, after this filling, so
            // the prefilled values do not send change messages.
            if (savedInstanceState == null) {
                firstNameInput.setText(args.firstName)
                lastNameInput.setText(args.lastName)
                emailInput.setText(args.email)
                // With no default region, only a number written in international form with a
                // leading plus parses. runCatching turns a parse failure into null, which leaves
                // the phone input empty.
                args.phone?.let { runCatching { PhoneNumberUtil.getInstance().parse(it, null) }.getOrNull() }?.let { phoneInput.setInputValue(it) }
            }
            firstNameInput.doAfterTextChanged { dispatch(Msg.FirstNameChanged(it.toString())) }
            lastNameInput.doAfterTextChanged { dispatch(Msg.LastNameChanged(it.toString())) }
            emailInput.doAfterTextChanged { dispatch(Msg.EmailChanged(it.toString())) }
            // A null number, which the input reports when it has no usable number, is sent as
            // null. Any other number is sent in E.164 form, the same form the arguments carry.
            phoneInput.setOnPhoneChangeListener { _, number ->
                dispatch(Msg.PhoneChanged(number?.let { PhoneNumberUtil.getInstance().format(it, PhoneNumberUtil.PhoneNumberFormat.E164) }))
            }
            closeButton.setOnClickListener { dispatch(Msg.Close()) }
            continueButton.setOnClickListener { dispatch(Msg.OnContinueClicked()) }
        }
    }

    override fun render(state: RequiredInformation.State) {
        // One error string serves the three text inputs. The phone input takes a Text built from
        // the same resource instead.
        val empty = getString(R.string.required_information_empty_field)
        with(binding) {
            firstNameInput.error = empty.takeIf { Field.FirstName in state.emptyFields }
            lastNameInput.error = empty.takeIf { Field.LastName in state.emptyFields }
            emailInput.error = empty.takeIf { Field.Email in state.emptyFields }
            phoneInput.setError(Text.ResText(R.string.required_information_empty_field).takeIf { Field.Phone in state.emptyFields })
        }
    }

    companion object
}
