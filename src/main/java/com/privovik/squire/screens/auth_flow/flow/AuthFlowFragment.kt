/*
 * Hosts the sign-in screens in its own FrameLayout, with a navigator over the child fragment
 * manager. On first creation it opens AuthHomeFragment as the root screen. When the navigator
 * would leave the activity, it dispatches AuthHomeClosed instead, so AuthFlow checks whether
 * anyone signed in and reports to its parent.
 */
package com.privovik.squire.screens.auth_flow.flow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.privovik.alerts.AlertShower
import com.privovik.common.presentation.fragments.flow.FlowContainerFragment
import com.privovik.common.presentation.viewmodel.EffektViewModel
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.R
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.screens.auth_flow.auth_home.AuthHomeFragment

/**
 * Holds the sign-in screens in its own container; when the first of them closes, the flow ends.
 */
class AuthFlowFragment : FlowContainerFragment<Unit, AuthFlow.Msg, AuthFlow.Deps>(0) {

    override val viewModel: EffektViewModel<Unit, AuthFlow.Msg, AuthFlow.Deps> by viewModels {
        viewModelFactory {
            initializer {
                // The state is Unit and the flow starts with no effects; the work begins only with
                // AuthHomeClosed.
                EffektViewModel(withEffects(Unit, emptySet()), { null }, AuthFlow::update, scope().getInstance(AuthFlow.Deps::class.java), createSavedStateHandle())
            }
        }
    }

    /**
     * All five dependencies come from the scope, including the ParentListener that gets the flow's
     * Output.
     */
    override fun createDeps() = with(scopeProvider()) {
        AuthFlow.Deps(
            getInstance(CurrentCustomerV3Repository::class.java),
            getInstance(AppointmentsRepository::class.java),
            getInstance(AlertShower.Inputs::class.java),
            getInstance(AuthManager::class.java),
            getInstance(AuthFlow.ParentListener::class.java),
        )
    }

    /**
     * An exit or back from the root child screen reaches activityBack. Overriding it keeps the
     * activity open and lets AuthFlow decide what follows.
     */
    override fun createNavigator(): Navigator = object : AppNavigator(requireActivity(), getContainerId(), childFragmentManager) {
        override fun activityBack() = dispatch(AuthFlow.Msg.AuthHomeClosed())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.auth_flow_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on a fresh start; after recreation the restored child fragments stay, and no second
        // home screen is stacked on them.
        if (savedInstanceState == null) router().newRootScreen(FragmentScreen { AuthHomeFragment() })
    }

    /**
     * With Unit state there is nothing to draw; the child screens show everything.
     */
    override fun render(state: Unit) = Unit
}
