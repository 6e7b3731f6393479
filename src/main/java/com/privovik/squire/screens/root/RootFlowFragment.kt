/*
 * Hosts the root flow: it creates the RootFlowViewModel from the activity's launch link and the
 * scope's dependencies, binds that view model as the parent listener for every child flow it
 * opens, and puts home as the first screen. Child flows get their listeners from the module added
 * in getModules, so each output they send lands in the view model as a message. Back presses go to
 * the router of the flow on top.
 */
package com.privovik.squire.screens.root

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.privovik.alerts.AlertShower
import com.privovik.common.presentation.fragments.flow.FlowContainerFragment
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.squire.R
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.network.createMoshi
import com.privovik.squire.data.network.di.providers.Auth401Notifier
import com.privovik.squire.data.network.di.providers.Maintenance503Notifier
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.account.deletion.action.AccountDeletionAction
import com.privovik.squire.screens.appointment_details.AppointmentDetails
import com.privovik.squire.screens.appointment_list.AppointmentList
import com.privovik.squire.screens.appointment_lookup.AppointmentLookup
import com.privovik.squire.screens.auth_flow.flow.AuthFlow
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.tools.MapViewInitializer
import com.privovik.squire.screens.home.main_flow.HomeMainFlow
import com.privovik.squire.screens.home.main_flow.HomeMainFlowFragment
import com.privovik.squire.screens.home.personalapp.disconnect.DisconnectFromBarber
import com.privovik.squire.screens.engage_campaign.EngageCampaignDetails
import com.privovik.squire.screens.splash.SplashInputs
import com.privovik.squire.screens.splash.SplashOutputs
import com.privovik.squire.screens.surveys.headless.NpsSurveyHelper
import com.privovik.squire.utils.deeplink.DeepLinkHelper
import com.privovik.squire.utils.deeplink.DeepLinkResult
import toothpick.config.Module

/**
 * The app's top flow: home is its first screen, and every flow the root opens goes into it, so
 * their scopes open under this one, where the root's view model hears their outputs.
 */
class RootFlowFragment : FlowContainerFragment<RootFlow.State, RootFlow.Msg, RootFlow.Deps>(0) {

    /**
     * viewModels keeps the view model across configuration changes, so the launch link is read
     * only when the view model is first created.
     */
    override val viewModel: RootFlowViewModel by viewModels {
        viewModelFactory {
            initializer { RootFlowViewModel(appStart(), deps(), createSavedStateHandle()) }
        }
    }

    /**
     * Adds to the parent's modules; each of the three Inputs is bound as one instance, so every
     * injection from this scope gets that same object.
     */
    override fun getModules(): Array<Module> = super.getModules() + Module().apply {
        bind(AppointmentList.Inputs::class.java).toInstance(AppointmentList.Inputs())
        bind(AppointmentDetails.Inputs::class.java).toInstance(AppointmentDetails.Inputs())
        bind(AccountDeletionAction.Inputs::class.java).toInstance(AccountDeletionAction.Inputs())
        // The listeners are bound as providers, so the view model is fetched only when a child
        // asks for it, and each listener type resolves to the one RootFlowViewModel.
        bind(HomeMainFlow.ParentListener::class.java).toProviderInstance { viewModel }
        bind(BookingFlow.ParentListener::class.java).toProviderInstance { viewModel }
        bind(AppointmentDetails.ParentListener::class.java).toProviderInstance { viewModel }
        bind(AppointmentList.ParentListener::class.java).toProviderInstance { viewModel }
        bind(AppointmentLookup.ParentListener::class.java).toProviderInstance { viewModel }
        bind(AuthFlow.ParentListener::class.java).toProviderInstance { viewModel }
        bind(DisconnectFromBarber.ParentListener::class.java).toProviderInstance { viewModel }
        bind(EngageCampaignDetails.ParentListener::class.java).toProviderInstance { viewModel }
    }

    /**
     * Back closes the screen on top, inside the flow on top first; at home it leaves the app.
     */
    override fun backPressedAction(): () -> Unit = {
        ((childFragmentManager.findFragmentById(getContainerId()) as? FlowContainerFragment<*, *, *>)?.router() ?: router()).exit()
    }

    /**
     * A bare container with a fixed id; the child flows fill it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.root_flow_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading the lazy property creates the view model now, so the root loop starts at view
        // creation rather than when the first child asks for a listener.
        viewModel
        // Runs only on first creation: after recreation the fragment manager restores the child
        // stack, and a new root screen would replace it.
        if (savedInstanceState == null) router().newRootScreen(FragmentScreen("home_main_flow") { HomeMainFlowFragment() })
    }

    /**
     * Nothing on screen depends on the root state.
     */
    override fun render(state: RootFlow.State) = Unit

    /**
     * A known link the activity was opened with starts the flow from it; anything else starts it as usual.
     */
    private fun appStart(): RootFlow.Input.AppStart {
        // An intent with no data URI, or no intent at all, means a normal start.
        val uri = requireActivity().intent?.data ?: return RootFlow.Input.AppStart.Default
        val link = DeepLinkHelper(requireContext(), createMoshi()).parseDeepLink(uri)
        // Only a DeepLinkResult.DeepLink counts; any other result falls back to Default.
        return if (link is DeepLinkResult.DeepLink) RootFlow.Input.AppStart.DeepLink(link) else RootFlow.Input.AppStart.Default
    }

    private fun deps() = with(scope()) {
        // Fetched once and passed for two of the Deps arguments.
        val maintenance503Notifier = getInstance(Maintenance503Notifier::class.java)
        // The argument order must match RootFlow.Deps' constructor; ErrorDelegate is made fresh
        // here, and everything else comes from the scope.
        RootFlow.Deps(
            getInstance(RootFlow.Inputs::class.java),
            getInstance(Router::class.java),
            getInstance(AlertShower.Inputs::class.java),
            ErrorDelegate(),
            getInstance(MapViewInitializer::class.java),
            getInstance(ConfigProvider::class.java),
            getInstance(AuthManager::class.java),
            getInstance(HomeMainFlow.Inputs::class.java),
            getInstance(AppointmentDetails.Inputs::class.java),
            getInstance(AppointmentList.Inputs::class.java),
            getInstance(AccountDeletionAction.Inputs::class.java),
            getInstance(SplashInputs::class.java),
            getInstance(SplashOutputs::class.java),
            maintenance503Notifier,
            maintenance503Notifier,
            getInstance(Auth401Notifier::class.java),
            getInstance(NpsSurveyHelper::class.java),
            getInstance(AppointmentsRepository::class.java),
        )
    }
}
