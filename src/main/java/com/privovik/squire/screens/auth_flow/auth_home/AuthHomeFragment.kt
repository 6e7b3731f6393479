/*
 * Hosts the phone sign-in screen. The view model wraps AuthHome.start and AuthHome.update. Deps
 * are built from the scope. The phone field, code field and buttons dispatch AuthHome messages,
 * and render sets the send button and code field from the state.
 */
package com.privovik.squire.screens.auth_flow.auth_home

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Router
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.privovik.alerts.AlertShower
import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.insets.applyInsets
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.common.utils.viewBinding
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.R
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.databinding.FragmentAuthHomeBinding
import com.privovik.squire.screens.auth_flow.auth_home.AuthHome.Msg
import com.privovik.squireui.buttons.PrimaryButton

class AuthHomeFragment : EffektFragment<AuthHome.State, AuthHome.Msg, AuthHome.Deps>(R.layout.fragment_auth_home) {

    override val viewModel: EffektViewModel<AuthHome.State, Msg, AuthHome.Deps> by viewModels {
        viewModelFactory {
            initializer {
                EffektViewModel(AuthHome.start(), { withEffects(it, emptySet()) }, AuthHome::update, scope().getInstance(AuthHome.Deps::class.java), createSavedStateHandle())
            }
        }
    }

    private val binding by viewBinding { FragmentAuthHomeBinding.bind(requireView()) }

    /**
     * ErrorDelegate is created fresh here; every other dependency comes from the scope provider.
     */
    override fun createDeps(): AuthHome.Deps = with(scopeProvider()) {
        AuthHome.Deps(
            getInstance(Router::class.java),
            getInstance(AlertShower.Inputs::class.java),
            ErrorDelegate(),
            getInstance(AnalyticsService::class.java),
            getInstance(CurrentCustomerV3Repository::class.java),
        )
    }

    /**
     * Back goes through Msg.Close, so it leaves through the same router Exit as the close button.
     */
    override fun backPressedAction(): () -> Unit = { dispatch(Msg.Close()) }

    override fun applyInsetsToViews() {
        binding.root.applyInsets()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // The listener passes null for a number that is not valid, which clears phone and
            // disables sending. A valid number is sent formatted as E.164.
            phoneInput.setOnPhoneChangeListener { _, number ->
                dispatch(Msg.PhoneChanged(number?.let { PhoneNumberUtil.getInstance().format(it, PhoneNumberUtil.PhoneNumberFormat.E164) }))
            }
            // Every edit is dispatched, and AuthHome starts sign-in once the text reaches
            // CODE_LENGTH.
            codeInput.doAfterTextChanged { dispatch(Msg.CodeChanged(it.toString())) }
            sendCodeButton.setOnClickListener { dispatch(Msg.OnSendCodeClicked()) }
            closeButton.setOnClickListener { dispatch(Msg.Close()) }
        }
    }

    override fun render(state: AuthHome.State) {
        with(binding) {
            // The spinner shows only while a code is being requested. During the sign-in check a
            // code has already been sent, so the button stays Idle, or IdleDisabled if the phone
            // is invalid.
            sendCodeButton.state = when {
                state.processing && !state.codeSent -> PrimaryButton.State.Processing
                state.phone == null -> PrimaryButton.State.IdleDisabled
                else -> PrimaryButton.State.Idle
            }
            // Once a customer id is stored, the button offers to resend, and pressing it requests
            // a new code for the current phone.
            sendCodeButton.setText(if (state.codeSent) R.string.auth_home_resend_code else R.string.auth_home_send_code)
            codeInput.isVisible = state.codeSent
            // The code field is disabled while any request is running, so no second code can be
            // typed during a check.
            codeInput.isEnabled = !state.processing
            // takeIf gives null when the code was not rejected, which clears the field's error.
            codeInput.error = getString(R.string.auth_home_code_rejected).takeIf { state.codeRejected }
        }
    }

    companion object
}
