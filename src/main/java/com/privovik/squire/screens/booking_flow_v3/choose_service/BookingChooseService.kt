/*
 * Drives the service-picking screen as a state-and-effects loop. start either loads the shop's
 * services from the args or, while args are still awaited, listens for a cart created from a link
 * and restarts itself with args taken from that cart. update handles load results, picks, the
 * category filter and service details. Every change to the picked list goes through select, which
 * sends the whole new list to the parent. Dependencies resolves the parent listener, repository
 * and flow from the fragment's scope only when an effect reads them.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.common.event.Event
import com.privovik.common.trymonad.Try
import com.privovik.common.utils.OptionalArgs
import com.privovik.mvu.v2.Effekt
import com.privovik.mvu.v2.Upd
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.features.cart.CartInfo
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.screens.booking_flow_v3.booking.BookingFlow
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.booking.data.SelectedBarberInfo
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceMainServiceItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceArgs
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.ServicePoint
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.toServiceArgsBarber
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.toServiceArgsShop
import com.privovik.squireui.widgets.SimpleTextItem
import kotlinx.coroutines.flow.map

/**
 * Choosing the services of the appointment being added; what the booking flow hears back.
 * The first service picked is the main one, the ones picked after it are its add-ons; each change
 * of the picked services goes to the booking flow.
 */
object BookingChooseService {
    interface ParentListener {
        fun onChooseServiceOutput(output: Output)
    }

    sealed class Output {
        /**
         * Carries the full picked list after each change, main service first, not only the service
         * that changed.
         */
        data class ServicesSelected(val services: List<Service>) : Output()

        data object BackToPreviousScreen : Output()
    }

    /**
     * services are the shop's services in the selected category.
     */
    data class State(
        val shop: BookingChooseServiceArgs.ShopInfo?,
        val allServices: List<Service> = emptyList(),
        val selectedServices: List<Service> = emptyList(),
        val bCategories: List<ServiceCategory>? = null,
        val selectedBCategory: ServiceCategory = ServiceCategory.AllCategories,
        val loading: Loading = Loading.NONE,
        val warning: Warning? = null,
        val shownServicePoint: ServicePoint? = null,
        val selectServiceEvent: Event<Unit>? = null,
        val deselectServiceEvent: Event<Unit>? = null,
        val showServiceInfoEvent: Event<ServiceInfo>? = null,
    ) {
        /**
         * Example: with Category "c1" selected, services in c1 stay and uncategorized ones drop;
         * AllCategories keeps everything.
         */
        val services: List<Service> get() = allServices.filter { selectedBCategory.matches(it) }

        /**
         * True once anything is picked; this decides whether the next pick becomes the main
         * service.
         */
        fun isServiceSelected() = selectedServices.isNotEmpty()
    }

    sealed class ServiceCategory {
        abstract val id: String
        abstract val title: Text

        data object AllCategories : ServiceCategory() {
            override val id = "all"
            override val title = Text.ResText(R.string.booking_services_all_categories)
        }

        data object Uncategorized : ServiceCategory() {
            override val id = "uncategorized"
            override val title = Text.ResText(R.string.booking_services_uncategorized)
        }

        data class Category(override val id: String, val name: String) : ServiceCategory() {
            override val title get() = Text.PlainText(name)
        }

        /**
         * AllCategories matches every service. Uncategorized matches services without a category,
         * and a service with a category only if that category's id is "uncategorized". A Category
         * matches services whose category id equals its own, never one without a category.
         */
        fun matches(service: Service): Boolean =
            if (this !is AllCategories && (service.category != null || this !is Uncategorized)) {
                service.category?.id == id
            } else {
                true
            }
    }

    /**
     * BLOCKING is set while services load, from start or a retry, and cleared by either load
     * result.
     */
    enum class Loading { NONE, BLOCKING }

    /**
     * Empty when a successful load returns no services, Error when the load fails; a retry clears
     * it.
     */
    enum class Warning { Error, Empty }

    /**
     * The service whose details show at a point; animate is false when they show again on a new view.
     */
    data class ServiceInfo(val servicePoint: ServicePoint, val animate: Boolean)

    sealed class Msg {
        data object OnRetryClicked : Msg()
        /**
         * Only sends BackToPreviousScreen to the parent; the state stays as it is.
         */
        data object OnBackClicked : Msg()
        /**
         * Clearing the shown point makes later measure requests do nothing.
         */
        data object OnServiceInfoDismissed : Msg()
        /**
         * Sends the shown service's details again with animate false; ignored when no details are
         * shown.
         */
        data object OnServiceWidgetNeedsMeasure : Msg()
        /**
         * Resets the filter to AllCategories.
         */
        data object OnCategoryFilterClicked : Msg()
        data class OnListUpdated(val category: ServiceCategory) : Msg()
        data class OnMainServiceClicked(val item: BookingChooseServiceMainServiceItem) : Msg()
        data class OnServiceClicked(val servicePoint: ServicePoint) : Msg()
        data class OnServiceInfoClicked(val servicePoint: ServicePoint) : Msg()
        /**
         * The item's id is looked up among the loaded categories. An unknown id, or no categories,
         * keeps the current one.
         */
        data class OnCategorySelected(val item: SimpleTextItem) : Msg()
        data class ServicesLoaded(val result: Try<List<Service>>) : Msg()
        data class DeepLinkCartCreated(val cartInfo: CartInfo) : Msg()
    }

    /**
     * Read from the screen's scope when an effect first needs them: the scope is still being opened
     * when the screen makes its deps.
     */
    class Dependencies(fragment: BookingChooseServiceFragment) {
        /**
         * lazy puts off fragment.scope() until the first read. The getters below ask the scope
         * again on every read rather than keeping the instance.
         */
        private val scope by lazy { fragment.scope() }
        val parentListener: ParentListener get() = scope.getInstance(ParentListener::class.java)
        val shopsRepository: ShopsRepository get() = scope.getInstance(ShopsRepository::class.java)
        val deepLinkCartCreatedFlow: BookingFlow.DeepLinkCartCreatedFlow get() = scope.getInstance(BookingFlow.DeepLinkCartCreatedFlow::class.java)
    }

    object Effects {
        /**
         * Asks the repository for the shop's services in the shop's currency. The answer, success
         * or failure, comes back as ServicesLoaded.
         */
        data class LoadServices(val shop: BookingChooseServiceArgs.ShopInfo) :
            Effekt<Dependencies, Msg> by Effekt.single<Dependencies, Msg>({ deps ->
                Msg.ServicesLoaded(deps.shopsRepository.loadServices(shop.id, shop.currency))
            })

        /**
         * Each cart the flow emits becomes a DeepLinkCartCreated message.
         */
        object ListenForDeepLinkCartCreatedFlow :
            Effekt<Dependencies, Msg> by Effekt.listen<Dependencies, Msg>({ deps -> deps.deepLinkCartCreatedFlow.map { Msg.DeepLinkCartCreated(it.cartInfo) } })

        data class NotifyParent(val output: Output) :
            Effekt<Dependencies, Msg> by Effekt.onMain<Dependencies, Msg>({ deps -> deps.parentListener.onChooseServiceOutput(output) })
    }

    /**
     * Services already chosen stay chosen; a screen still waiting for its args shows the loading list
     * until the cart its link creates gives them.
     */
    fun start(args: OptionalArgs<BookingChooseServiceArgs>): Upd<State, Effekt<Dependencies, Msg>> = when (args) {
        is OptionalArgs.Content ->
            withEffect(State(args.args.shop, selectedServices = args.args.services, loading = Loading.BLOCKING), Effects.LoadServices(args.args.shop))
        is OptionalArgs.WaitingForArgs -> withEffect(State(null, loading = Loading.BLOCKING), Effects.ListenForDeepLinkCartCreatedFlow)
    }

    /**
     * A created cart restarts through start, so a fresh state replaces the current one whole and
     * services load for the cart's shop. A failed load keeps any services loaded before it.
     */
    fun update(msg: Msg, state: State): Upd<State, Effekt<Dependencies, Msg>> = when (msg) {
        is Msg.DeepLinkCartCreated -> start(OptionalArgs.Content(argsOf(msg.cartInfo)))
        is Msg.ServicesLoaded -> when (val result = msg.result) {
            is Try.Success -> withEffects(
                state.copy(
                    allServices = result.value,
                    bCategories = categoriesOf(result.value),
                    loading = Loading.NONE,
                    warning = if (result.value.isEmpty()) Warning.Empty else null,
                ),
                emptySet(),
            )
            is Try.Failure -> withEffects(state.copy(loading = Loading.NONE, warning = Warning.Error), emptySet())
        }
        is Msg.OnRetryClicked -> state.shop?.let {
            // Acts only when the shop is known. A screen still waiting for args has no shop, so a
            // retry there leaves the state as it is.
            withEffect(state.copy(loading = Loading.BLOCKING, warning = null), Effects.LoadServices(it))
        } ?: withEffects(state, emptySet())
        is Msg.OnServiceClicked -> {
            // The tapped card is matched by id across all services, not only the filtered list.
            val service = state.allServices.find { it.id == msg.servicePoint.item.id }
            when {
                // An id not among them leaves the state as it is. On the first pick,
                // selectServiceEvent is replaced only when the current category lists more than
                // one service; with one listed, the old event stays.
                service == null -> withEffects(state, emptySet())
                // The first pick becomes the main service, shown above its add-ons.
                !state.isServiceSelected() -> select(
                    state.copy(selectServiceEvent = if (state.services.size > 1) Event(Unit) else state.selectServiceEvent),
                    listOf(service),
                )
                // Tapping a picked service removes it; otherwise the service is added last. With
                // picks [A, B, C], tapping B gives [A, C], and tapping D then gives [A, C, D].
                // Removing the first pick makes the next one main.
                service in state.selectedServices -> select(state, state.selectedServices - service)
                else -> select(state, state.selectedServices + service)
            }
        }
        // Dropping the main service drops its add-ons with it.
        is Msg.OnMainServiceClicked -> select(state.copy(deselectServiceEvent = Event(Unit)), emptyList())
        is Msg.OnCategorySelected -> withEffects(
            state.copy(selectedBCategory = state.bCategories?.find { it.id == msg.item.id } ?: state.selectedBCategory),
            emptySet(),
        )
        is Msg.OnCategoryFilterClicked -> withEffects(state.copy(selectedBCategory = ServiceCategory.AllCategories), emptySet())
        is Msg.OnServiceInfoClicked -> withEffects(
            state.copy(shownServicePoint = msg.servicePoint, showServiceInfoEvent = Event(ServiceInfo(msg.servicePoint, true))),
            emptySet(),
        )
        is Msg.OnServiceInfoDismissed -> withEffects(state.copy(shownServicePoint = null), emptySet())
        is Msg.OnServiceWidgetNeedsMeasure -> withEffects(
            state.shownServicePoint?.let { state.copy(showServiceInfoEvent = Event(ServiceInfo(it, false))) } ?: state,
            emptySet(),
        )
        is Msg.OnListUpdated -> withEffects(state, emptySet())
        is Msg.OnBackClicked -> withEffect(state, Effects.NotifyParent(Output.BackToPreviousScreen))
    }

    /**
     * The link's shop, with the barber and services of the cart's first appointment.
     */
    private fun argsOf(cartInfo: CartInfo): BookingChooseServiceArgs {
        // Lays the cart over an empty BookingOrderSelection and takes the first appointment order
        // from it.
        val appt = BookingFlow.withCartAppts(BookingOrderSelection(), cartInfo).apptsInfo!!.apptsOrders.first()
        val shop = cartInfo.shop.toServiceArgsShop()
        // A chosen barber gives SpecificBarber args, and any other barber info gives AnyBarber;
        // missing services become an empty list.
        return when (val barber = appt.primaryBarberInfo) {
            is SelectedBarberInfo.WithBarber -> BookingChooseServiceArgs.SpecificBarber(appt.services.orEmpty(), shop, barber.barber.toServiceArgsBarber())
            else -> BookingChooseServiceArgs.AnyBarber(appt.services.orEmpty(), shop)
        }
    }

    /**
     * Events already in the state are kept, so callers set any event before passing the state in.
     */
    private fun select(state: State, services: List<Service>): Upd<State, Effekt<Dependencies, Msg>> =
        withEffect(state.copy(selectedServices = services), Effects.NotifyParent(Output.ServicesSelected(services)))

    /**
     * All, then the categories in the order of their first service, then the services without
     * one; none when no service has a category.
     */
    private fun categoriesOf(services: List<Service>): List<ServiceCategory>? {
        // distinct keeps first-seen order: services with categories Hair, none, Beard, Hair give
        // Hair, then Beard.
        val categories = services.mapNotNull { it.category }.distinct().map { ServiceCategory.Category(it.id, it.name) }
        // When no service has a category, the result is null rather than a list holding only
        // AllCategories.
        if (categories.isEmpty()) return null
        val uncategorized = if (services.any { it.category == null }) listOf(ServiceCategory.Uncategorized) else emptyList()
        // Continuing the example: All, Hair, Beard, Uncategorized.
        return listOf(ServiceCategory.AllCategories) + categories + uncategorized
    }
}
