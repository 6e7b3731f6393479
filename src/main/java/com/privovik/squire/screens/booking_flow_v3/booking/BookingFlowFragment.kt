/*
 * Hosts the booking flow in three stacked containers: one for the screens, one for the cart sheet
 * and one for an overlay, which has a Cicerone of its own. The flow's scope gets one shared
 * instance of each input object, plus listener bindings that point children at this fragment's
 * BookingFlowViewModel, so every screen's output lands in a single update loop. deps() builds the
 * view model from that same scope. The overlay's navigator is attached only while the fragment is
 * resumed. onViewCreated adds the cart sheet once and forwards the confirm flow's inputs to the
 * confirm screen for the life of the view.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.privovik.alerts.AlertShower
import com.privovik.common.presentation.fragments.flow.FlowContainerFragment
import com.privovik.common.remoteconfig.ConfigProvider
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.features.permissions.Permissions
import com.privovik.squire.R
import com.privovik.squire.data.auth.AuthManager
import com.privovik.squire.data.features.appointments.AppointmentsRepository
import com.privovik.squire.data.features.appointments.waiting_lists.WaitingListsRepository
import com.privovik.squire.data.features.cart.CartRepository
import com.privovik.squire.data.features.consent.ConsentV3Repository
import com.privovik.squire.data.features.customers.CurrentCustomerV3Repository
import com.privovik.squire.data.features.customers.CustomersRepository
import com.privovik.squire.data.features.launchdarkly.BookingLaunchDarklyContextInfoFlow
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.data.network.error.ErrorDelegate
import com.privovik.squire.screens.booking_flow_v3.agreement_prompts.BookingAgreementPrompts
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingFlowArgs
import com.privovik.squire.screens.booking_flow_v3.booking.data.CurrentScreenInput
import com.privovik.squire.screens.booking_flow_v3.booking.data.OverlayShowingInput
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCart
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCartBottomSheetFragment
import com.privovik.squire.screens.booking_flow_v3.choose_barber.BookingChooseBarberFlow
import com.privovik.squire.screens.booking_flow_v3.choose_barber.selection.BookingChooseBarberSelection
import com.privovik.squire.screens.booking_flow_v3.choose_location.about.BookingAboutLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.flow.BookingChooseLocationFlow
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocation
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.BookingChooseLocationFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap
import com.privovik.squire.screens.booking_flow_v3.choose_location.search.LocationSearch
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService
import com.privovik.squire.screens.booking_flow_v3.choose_time.BookingChooseTimeFlow
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import com.privovik.squire.screens.booking_flow_v3.confirm.BookingConfirmFlow
import com.privovik.squire.screens.booking_flow_v3.confirm.main.BookingConfirm
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessing
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeature
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeatureStorage
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCode
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYou
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import toothpick.config.Module

/**
 * The booking flow as the root opens it: its screens go into a container, the cart sheet lies over
 * them, and prompts and modals go into an overlay above both with a router of its own. Its scope
 * holds the inputs its screens share, and the view model hears each screen's output.
 */
class BookingFlowFragment : FlowContainerFragment<BookingFlow.State, BookingFlow.Msg, BookingFlow.Deps>(0) {

    private val args: BookingFlowArgs by FragmentArgumentDelegate()

    /**
     * A separate Cicerone gives the overlay its own router and navigator, apart from the Router in
     * the scope. Commands sent while no navigator is set are held until onResume sets one again.
     */
    private val overlay = Cicerone.create()

    /**
     * The factory calls deps(), which reads from scope(). The view model must therefore first be
     * used after the scope holds the bindings from getModules, as onViewCreated does right after
     * super.
     */
    override val viewModel: BookingFlowViewModel by viewModels {
        viewModelFactory {
            initializer { BookingFlowViewModel(createSavedStateHandle(), deps()) }
        }
    }

    /**
     * Screens from the flow's router go into this container, which onCreateView creates with this
     * id.
     */
    override fun getContainerId() = R.id.booking_flow_container

    /**
     * Each input is a single instance in the flow's scope, so the view model (through deps) and
     * any child that looks it up share the same object. The listener bindings use
     * toProviderInstance, so viewModel is read when a child asks for a listener, not while this
     * module is built.
     */
    override fun getModules(): Array<Module> = super.getModules() + Module().apply {
        // Named with BookingOverlay, so a screen can ask for the overlay's router by that
        // qualifier without clashing with the unnamed Router that deps() passes as the flow's main
        // router.
        bind(Router::class.java).withName(BookingOverlay::class.java).toInstance(overlay.router)
        bind(BookingFlow.ToolbarInputs::class.java).toInstance(BookingFlow.ToolbarInputs())
        bind(BookingFlow.DeepLinkCartCreatedFlow::class.java).toInstance(BookingFlow.DeepLinkCartCreatedFlow())
        bind(CurrentScreenInput::class.java).toInstance(CurrentScreenInput())
        bind(OverlayShowingInput::class.java).toInstance(OverlayShowingInput())
        bind(BookingCart.Inputs::class.java).toInstance(BookingCart.Inputs())
        bind(BookingProcessing.Inputs::class.java).toInstance(BookingProcessing.Inputs())
        bind(BookingThankYou.Inputs::class.java).toInstance(BookingThankYou.Inputs())
        bind(BookingConfirmFlow.Inputs::class.java).toInstance(BookingConfirmFlow.Inputs())
        bind(BookingMap.Inputs::class.java).toInstance(BookingMap.Inputs())
        bind(BookingChooseLocation.Inputs::class.java).toInstance(BookingChooseLocation.Inputs())
        bind(BookingChooseTimeSelection.Inputs::class.java).toInstance(BookingChooseTimeSelection.Inputs())
        bind(BookingChooseBarberSelection.Inputs::class.java).toInstance(BookingChooseBarberSelection.Inputs())
        bind(BookingLaunchDarklyContextInfoFlow::class.java).toInstance(BookingLaunchDarklyContextInfoFlow())
        bind(BookingChooseLocationFlow.ParentListener::class.java).toProviderInstance { viewModel }
        bind(BookingChooseBarberFlow.ParentListener::class.java).toProviderInstance { viewModel }
        bind(BookingChooseService.ParentListener::class.java).toProviderInstance { viewModel }
        bind(BookingChooseTimeFlow.ParentListener::class.java).toProviderInstance { viewModel }
        bind(BookingConfirmFlow.ParentListener::class.java).toProviderInstance { viewModel }
        bind(BookingAgreementPrompts.ParentListener::class.java).toProviderInstance { viewModel }
        bind(BookingCart.ParentListener::class.java).toProviderInstance { viewModel }
        bind(BookingProcessing.ParentListener::class.java).toProviderInstance { viewModel }
        bind(BookingThankYou.ParentListener::class.java).toProviderInstance { viewModel }
        bind(BookingMap.GlobalParentListener::class.java).toProviderInstance { viewModel }
        bind(BookingAboutLocation.ParentListener::class.java).toProviderInstance { viewModel }
        bind(Permissions.PermissionsListener::class.java).toProviderInstance { viewModel }
        bind(NewFeature.ParentListener::class.java).toProviderInstance { viewModel }
        bind(BookingConfirm.Inputs::class.java).toInstance(BookingConfirm.Inputs())
        bind(BookingPromoCode.Inputs::class.java).toInstance(BookingPromoCode.Inputs())
        // The provider runs on each lookup, so every request gets a new ConfirmListener that wraps
        // the view model and the overlay's router.
        bind(BookingConfirm.ParentListener::class.java).toProviderInstance { BookingConfirmFlow.ConfirmListener(viewModel, overlay.router) }
        // The search opens on the overlay, over the location list that hears its result.
        bind(LocationSearch.ParentListener::class.java).toProviderInstance {
            // Looked up when asked: the fragment shown in the main container, then the first
            // BookingChooseLocationFragment among its children. The !! and firstNotNullOf throw if
            // the container is empty or holds no location list, so the search must open only while
            // that list is shown.
            childFragmentManager.findFragmentById(R.id.booking_flow_container)!!.childFragmentManager.fragments
                .firstNotNullOf { it as? BookingChooseLocationFragment }.viewModel
        }
    }

    /**
     * Back is not handled here; it becomes BookingFlowCancelled, and the flow's update decides how
     * to leave.
     */
    override fun backPressedAction(): () -> Unit = { dispatch(BookingFlow.Msg.BookingFlowCancelled) }

    /**
     * The view is built in code, since the constructor passes layout 0.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply {
            setBackgroundResource(R.color.squireCanvas)
            // A FrameLayout draws later children on top, so the overlay lies over the cart and the
            // cart lies over the screens. The fixed ids let the fragment manager put restored
            // children back into the right container.
            addView(FrameLayout(context).apply { id = R.id.booking_flow_container })
            addView(FrameLayout(context).apply { id = R.id.booking_flow_cart })
            addView(FrameLayout(context).apply { id = R.id.booking_flow_overlay })
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reading viewModel creates it now, while the scope is ready, and before any child looks
        // up a listener bound to it.
        viewModel
        // The cart hears the flow's inputs from the start, under the flow's scope.
        if (childFragmentManager.findFragmentById(R.id.booking_flow_cart) == null) {
            childFragmentManager.beginTransaction().add(R.id.booking_flow_cart, BookingCartBottomSheetFragment()).commit()
        }
        // What the flow tells the confirmation reaches the confirm screen.
        with(scope()) {
            // Each BookingConfirmFlow input is turned into a confirm input and emitted to
            // BookingConfirm.Inputs. The collection runs in the view lifecycle's scope, so it
            // stops when the view is destroyed and starts again with the next onViewCreated.
            getInstance(BookingConfirmFlow.Inputs::class.java).map { it.toConfirmInput() }
                .onEach(getInstance(BookingConfirm.Inputs::class.java)::emit).launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun onResume() {
        super.onResume()
        // The overlay's navigator uses this fragment's childFragmentManager and the overlay
        // container, so overlay screens become children of this fragment.
        overlay.getNavigatorHolder().setNavigator(AppNavigator(requireActivity(), R.id.booking_flow_overlay, childFragmentManager))
    }

    override fun onPause() {
        // The navigator is removed before super.onPause, the reverse order of onResume, so overlay
        // commands sent while paused wait for the next onResume.
        overlay.getNavigatorHolder().removeNavigator()
        super.onPause()
    }

    // The map asked for room: the flow's whole view becomes its parent.
    override fun render(state: BookingFlow.State) {
        // render runs for every state, and consumeOnce lets a single expand request act only once.
        // The root built in onCreateView is a FrameLayout, so the cast holds, and the map is given
        // the whole flow view as its new parent.
        state.expandMap?.consumeOnce()?.let { dispatch(BookingFlow.Msg.ExpandBookingMap(it, requireView() as ViewGroup)) }
    }

    /**
     * The shared inputs come from the flow's scope, so they are the same instances the children
     * see. WaitingListsRepository and ErrorDelegate are created new here.
     * BookingFlow.ParentListener, the repositories and the other services are not bound in
     * getModules, so a parent scope must supply them.
     */
    private fun deps() = with(scope()) {
        BookingFlow.Deps(
            args,
            getInstance(Router::class.java),
            overlay.router,
            getInstance(BookingFlow.ToolbarInputs::class.java),
            getInstance(BookingFlow.DeepLinkCartCreatedFlow::class.java),
            getInstance(CurrentScreenInput::class.java),
            getInstance(OverlayShowingInput::class.java),
            getInstance(BookingCart.Inputs::class.java),
            getInstance(BookingProcessing.Inputs::class.java),
            getInstance(BookingThankYou.Inputs::class.java),
            getInstance(BookingConfirmFlow.Inputs::class.java),
            getInstance(AppointmentsRepository::class.java),
            WaitingListsRepository(),
            getInstance(CurrentCustomerV3Repository::class.java),
            getInstance(ShopsRepository::class.java),
            getInstance(CustomersRepository::class.java),
            getInstance(CartRepository::class.java),
            getInstance(ConsentV3Repository::class.java),
            getInstance(AuthManager::class.java),
            getInstance(AlertShower.Inputs::class.java),
            ErrorDelegate(),
            getInstance(BookingFlow.ParentListener::class.java),
            getInstance(BookingMap.Inputs::class.java),
            getInstance(BookingChooseLocation.Inputs::class.java),
            getInstance(BookingChooseTimeSelection.Inputs::class.java),
            getInstance(BookingChooseBarberSelection.Inputs::class.java),
            getInstance(ConfigProvider::class.java),
            getInstance(BookingLaunchDarklyContextInfoFlow::class.java),
            getInstance(NewFeatureStorage::class.java),
        )
    }
}
