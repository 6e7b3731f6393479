/*
 * Unit-tests the BookingChooseService update function with plain JUnit and no Android runner.
 * loaded starts the screen for shop-midtown and feeds it a successful service list; tap wraps a
 * service as a clicked list item at point (0, 0); send applies one Msg. parentHears pulls the
 * services out of the one NotifyParent effect that an update must emit. The tests cover picking a
 * main service and add-ons, the single-service case, category filtering, back, and a failed load
 * followed by a retry.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.common.Money
import com.privovik.common.Point
import com.privovik.common.trymonad.Try
import com.privovik.common.utils.OptionalArgs
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService.Effects
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService.Loading
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService.Msg
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService.Output
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService.ServiceCategory
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService.State
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService.Warning
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceArgs
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceMapper
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.ServicePoint
import java.time.Duration
import java.util.Currency
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class BookingChooseServiceTest {
    private val usd = Currency.getInstance("USD")
    private val shop = BookingChooseServiceArgs.ShopInfo("shop-midtown", "Midtown", usd)
    private val hair = Service.Category("hair", "Hair")
    private val beard = Service.Category("beard", "Beard")
    private val cut = service("cut", hair)
    private val fade = service("fade", hair)
    private val trim = service("trim", beard)
    private val wash = service("wash", null)

    /**
     * The services differ only in id, which is also used as the name, and in category; every other
     * field is fixed, such as Money(usd, 2000) and 30 minutes.
     */
    private fun service(id: String, category: Service.Category?) =
        Service.DefaultService(id, id, null, 0, category, true, usd, Money(usd, 2000), Duration.ofMinutes(30))

    private fun loaded(vararg services: Service): State {
        // The effects of start are dropped and only the state after ServicesLoaded is returned, so
        // each test begins with the list already in place.
        val start = BookingChooseService.start(OptionalArgs.Content(BookingChooseServiceArgs.AnyBarber(emptyList(), shop))).state
        return BookingChooseService.update(Msg.ServicesLoaded(Try.Success(services.toList())), start).state
    }

    private fun tap(service: Service) =
        Msg.OnServiceClicked(ServicePoint(BookingChooseServiceMapper.mapService(service, true, false), Point(0f, 0f)))

    private fun State.send(msg: Msg) = BookingChooseService.update(msg, this)

    /**
     * single() fails the test unless the update emits exactly one effect, and the casts fail
     * unless that effect is a NotifyParent carrying ServicesSelected.
     */
    private fun parentHears(upd: com.privovik.mvu.v2.Upd<State, *>) =
        ((upd.effects.single() as Effects.NotifyParent).output as Output.ServicesSelected).services

    @Test
    fun theFirstServiceTappedBecomesTheMainOneAndTheFlowHearsIt() {
        val upd = loaded(cut, fade, trim).send(tap(fade))

        assertEquals(listOf(fade), upd.state.selectedServices)
        assertEquals(listOf(fade), parentHears(upd))
        // The select event is present and can be consumed, which is what triggers the selection
        // animation.
        assertNotNull(upd.state.selectServiceEvent?.consumeOnce())
    }

    @Test
    fun addOnsAreAddedAndRemovedAndGoWithTheMainService() {
        // cut becomes the main service, and trim is then added after it as an add-on.
        val withAddOn = loaded(cut, fade, trim).send(tap(cut)).state.send(tap(trim))
        assertEquals(listOf(cut, trim), withAddOn.state.selectedServices)
        assertEquals(listOf(cut, trim), parentHears(withAddOn))

        // Tapping a selected add-on again removes it and leaves only the main service.
        val removed = withAddOn.state.send(tap(trim))
        assertEquals(listOf(cut), parentHears(removed))

        // Clicking the main service drops it together with its add-ons, so the parent hears an
        // empty list.
        val mainDropped = withAddOn.state.send(Msg.OnMainServiceClicked(mapMain(cut)))
        assertEquals(emptyList<Service>(), parentHears(mainDropped))
        assertNotNull(mainDropped.state.deselectServiceEvent?.consumeOnce())
    }

    /**
     * Rebuilds the mapped fields as a main service item so that OnMainServiceClicked receives the
     * same shape the list shows.
     */
    private fun mapMain(service: Service) = BookingChooseServiceMapper.mapService(service, false, false).let {
        com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceMainServiceItem(
            it.id, it.name, it.description, it.duration, it.cost, false, emptyList(),
        )
    }

    /**
     * With one service listed there is no main service above add-ons, so no selection animation:
     * a second tap takes the service back.
     */
    @Test
    fun aLoneServiceIsPickedAndTakenBackWithoutTheSelectionAnimation() {
        // Selecting Beard leaves trim as the only service shown before it is tapped.
        val picked = loaded(cut, trim).send(Msg.OnCategorySelected(BookingChooseServiceMapper.mapCategory(ServiceCategory.Category("beard", "Beard"), false)))
            .state.send(tap(trim))
        assertEquals(listOf(trim), picked.state.selectedServices)
        assertNull(picked.state.selectServiceEvent)

        assertEquals(emptyList<Service>(), parentHears(picked.state.send(tap(trim))))
    }

    @Test
    fun categoriesFilterTheServices() {
        // The expected order follows the services' first appearance: cut gives Hair, trim gives
        // Beard, fade adds nothing new, and wash puts Uncategorized last, after AllCategories.
        val state = loaded(cut, trim, fade, wash)
        assertEquals(
            listOf(ServiceCategory.AllCategories, ServiceCategory.Category("hair", "Hair"), ServiceCategory.Category("beard", "Beard"), ServiceCategory.Uncategorized),
            state.bCategories,
        )

        fun pick(category: ServiceCategory) = state.send(Msg.OnCategorySelected(BookingChooseServiceMapper.mapCategory(category, false))).state
        // Filtering keeps the loaded order, so cut comes before fade.
        assertEquals(listOf(cut, fade), pick(ServiceCategory.Category("hair", "Hair")).services)
        assertEquals(listOf(wash), pick(ServiceCategory.Uncategorized).services)
        // OnCategoryFilterClicked after a filter brings back every service in loaded order.
        assertEquals(listOf(cut, trim, fade, wash), pick(ServiceCategory.Uncategorized).send(Msg.OnCategoryFilterClicked).state.services)
        // Without any category there is nothing to filter by.
        assertNull(loaded(service("x", null)).bCategories)
    }

    @Test
    fun backIsLeftToTheFlow() {
        val upd = loaded(cut).send(Msg.OnBackClicked)
        assertEquals(Output.BackToPreviousScreen, (upd.effects.single() as Effects.NotifyParent).output)
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoadsAgain() {
        val start = BookingChooseService.start(OptionalArgs.Content(BookingChooseServiceArgs.AnyBarber(emptyList(), shop))).state
        val failed = start.send(Msg.ServicesLoaded(Try.Failure(RuntimeException("down")))).state
        assertEquals(Warning.Error, failed.warning)

        // Retry clears the warning, switches to blocking loading and asks again for the same
        // shop's services.
        val retry = failed.send(Msg.OnRetryClicked)
        assertEquals(Loading.BLOCKING, retry.state.loading)
        assertNull(retry.state.warning)
        assertEquals(setOf(Effects.LoadServices(shop)), retry.effects)

        // A successful but empty list gives Warning.Empty rather than Error.
        assertEquals(Warning.Empty, retry.state.send(Msg.ServicesLoaded(Try.Success(emptyList()))).state.warning)
    }
}
