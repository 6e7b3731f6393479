/*
 * Hosts home's screens in home_main_flow_container and draws the top bar from HomeMainFlow.State.
 * Its DI module gives the scope one shared Deps and points the locations, appointments and
 * permissions listeners at the view model, so child outputs feed the same update loop. Top-bar
 * taps become Msg values. render shows either the sign-in button or the profile and sign-out pair,
 * depending on buttonState.
 */
package com.privovik.squire.screens.home.main_flow

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Router
import com.privovik.alerts.AlertShower
import com.privovik.common.activity.CurrentActivityWatcher
import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.external.EmailCreator
import com.privovik.common.insets.applyInsets
import com.privovik.common.presentation.fragments.flow.FlowContainerFragment
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.toothpick.InjectableBoolean
import com.privovik.common.utils.viewBinding
import com.privovik.features.permissions.Permissions
import com.privovik.features.referrer.GooglePlayReferrerService
import com.privovik.mvu.v2.DispatchersHolder
import com.privovik.squire.R
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.barbers.BarbersRepository
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.CustomersRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.data.repositories.CurrentPersonalAppRepository
import com.privovik.squire.databinding.FragmentHomeMainFlowBinding
import com.privovik.squire.screens.home.appointments.HomeAppointments
import com.privovik.squire.screens.home.locations.HomeLocations
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.Deps
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.Msg
import com.privovik.squire.screens.home.main_flow.HomeMainFlow.State
import com.privovik.squire.screens.review.data.InAppReviewHelper
import com.privovik.squire.screens.surveys.headless.NpsSurveyHelper
import com.privovik.squire.utils.deeplink.DeepLinkHelper
import toothpick.Scope
import toothpick.config.Module

/**
 * Home: a top bar for the customer, and home's screens below it in a flow of their own. The root
 * flow's scope gives it HomeMainFlow.ParentListener.
 */
class HomeMainFlowFragment : FlowContainerFragment<State, Msg, Deps>(R.layout.fragment_home_main_flow) {

    /**
     * Built through a factory because the view model needs the scope's single Deps as well as a
     * SavedStateHandle.
     */
    override val viewModel: HomeMainFlowViewModel by viewModels {
        viewModelFactory {
            initializer { HomeMainFlowViewModel(createSavedStateHandle(), scope().getInstance(Deps::class.java)) }
        }
    }

    private val binding by viewBinding { FragmentHomeMainFlowBinding.bind(requireView()) }

    override fun getContainerId(): Int = R.id.home_main_flow_container

    /**
     * The module adds to the parent's modules rather than replacing them.
     */
    override fun getModules(): Array<Module> = super.getModules() + Module().apply {
        // providesSingleton makes createDeps run once for the scope, so the view model and every
        // later lookup share one Deps.
        bind(Deps::class.java).toProviderInstance { createDeps(scope()) }.providesSingleton()
        // Each lookup returns the view model; the viewModels delegate creates it on first access
        // and returns the same one afterwards.
        bind(HomeLocations.ParentListener::class.java).toProviderInstance { viewModel }
        bind(HomeAppointments.ParentListener::class.java).toProviderInstance { viewModel }
        bind(Permissions.PermissionsListener::class.java).toProviderInstance { viewModel }
    }

    private fun createDeps(scope: Scope): Deps = with(scope) {
        // Arguments are positional and must follow the Deps constructor's order. ErrorDelegate,
        // BarbersRepository and DeepLinkHelper are created here; the rest come from the scope, and
        // isPersonalApp is looked up under the IsPersonalApp name.
        Deps(
            getInstance(InjectableBoolean::class.java, IsPersonalApp::class.java.canonicalName),
            getInstance(Router::class.java),
            getInstance(HomeMainFlow.Inputs::class.java),
            getInstance(HomeMainFlow.ParentListener::class.java),
            ErrorDelegate(),
            getInstance(AlertShower.Inputs::class.java),
            getInstance(AppointmentsRepository::class.java),
            getInstance(AnalyticsService::class.java),
            getInstance(CurrentCustomerV3Repository::class.java),
            getInstance(CustomersRepository::class.java),
            getInstance(CurrentPersonalAppRepository::class.java),
            getInstance(InAppReviewHelper::class.java),
            getInstance(NpsSurveyHelper::class.java),
            getInstance(AuthManager::class.java),
            getInstance(GooglePlayReferrerService::class.java),
            getInstance(SharedPreferences::class.java),
            getInstance(HomeLocations.Inputs::class.java),
            getInstance(EmailCreator::class.java),
            getInstance(ConfigProvider::class.java),
            getInstance(Context::class.java),
            getInstance(CurrentActivityWatcher::class.java),
            BarbersRepository(),
            DeepLinkHelper(getInstance(Context::class.java), createMoshi()),
            getInstance(DispatchersHolder::class.java),
        )
    }

    override fun applyInsetsToViews() {
        // Only the top bar is adjusted for window insets here.
        binding.topBar.applyInsets()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            signInButton.setOnClickListener { dispatch(Msg.OnSignInOrSignUpClicked()) }
            profileButton.setOnClickListener { dispatch(Msg.OnProfileClicked()) }
            signOutButton.setOnClickListener { dispatch(Msg.OnSignOutClicked()) }
            supportButton.setOnClickListener { dispatch(Msg.OnSupportClicked()) }
        }
    }

    override fun render(state: State) {
        with(binding) {
            // Stays hidden until update sets canShowUpButtons, which happens when home's first
            // screen is opened.
            topBar.isVisible = state.canShowUpButtons
            // Uses the first name when it is known; otherwise it shows the plain greeting.
            greeting.text = state.customerInfo?.name?.firstName
                ?.let { getString(R.string.home_greeting_name, it) }
                ?: getString(R.string.home_greeting)
            // buttonState follows the auth state: Menu when signed in, SignIn for Kyc,
            // SignInOrSignUp when signed out. The sign-in button shows for the last two, with a
            // matching label.
            signInButton.isVisible = state.buttonState != State.ButtonState.Menu
            signInButton.setText(
                if (state.buttonState == State.ButtonState.SignIn) R.string.home_sign_in else R.string.home_sign_in_or_sign_up
            )
            // Profile and sign out show only for a signed-in customer.
            profileButton.isVisible = state.buttonState == State.ButtonState.Menu
            signOutButton.isVisible = state.buttonState == State.ButtonState.Menu
        }
    }
}
