/*
 * Shows the booking step where the user picks a service, optionally narrowed by category, by
 * turning each view-model State into list rows and a category header in render. render builds a
 * UiModel from the categories, the selected services and the loading state. It then either runs a
 * select or deselect animation or submits the list directly, and it consumes the one-shot events
 * for selection, deselection and service info. The selection animation and render share
 * selectingServiceAnimJob and animBlockingListItemsUpdate, so a list that arrives during the
 * fade-in is dropped until the animated list is committed. The root's window position, captured in
 * onViewCreated, lets the floating service widget be placed over the root from window coordinates.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.privovik.common.Point
import com.privovik.common.lifecycleVar
import com.privovik.common.insets.doOnApplyInsets
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.fragments.delegates.FragmentRetryOnErrorDelegate
import com.privovik.common.presentation.fragments.delegates.fragmentRetryOnErrorDelegate
import com.privovik.common.utils.FragmentArgumentDelegate
import com.privovik.common.utils.OptionalArgs
import com.privovik.common.utils.viewBindingFragment
import com.privovik.common.presentation.viewmodel.viewModel
import com.privovik.resources.Color
import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentBookingChooseServiceBinding
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.AddonsTitleItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceAvailableServiceItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceCategoryFilterItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceLoadingItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceMainServiceItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.bookingChooseServiceAddonsTitleDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.bookingChooseServiceAvailableServiceDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.bookingChooseServiceCategoryFilterDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.bookingChooseServiceLoadingDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.bookingChooseServiceMainServiceDelegate
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceMapper
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.ServicePoint
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.BookingChooseServiceArgs
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.UiModel
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.ViewDataWrapper
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.setIfChanged
import com.privovik.squire.utils.durationText
import com.privovik.squire.utils.priceText
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.decoration.gap.BottomGap
import com.privovik.squireui.list.decoration.gap.GapDecoration
import com.privovik.squireui.list.decoration.gap.LeftGap
import com.privovik.squireui.list.decoration.gap.RightGap
import com.privovik.squireui.list.decoration.gap.TopGap
import com.privovik.squireui.utils.awaitEnd

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import timber.log.Timber

import toothpick.config.Module

/**
 * Taps from the list delegates, the category header, the overlay and the back press all become Msg
 * dispatches; the fragment itself keeps only view and animation flags.
 */
class BookingChooseServiceFragment :
    EffektFragment<BookingChooseService.State, BookingChooseService.Msg, BookingChooseService.Dependencies>(
        R.layout.fragment_booking_choose_service
    ) {

    companion object

    // region properties
    private lateinit var rootTopLeftPointRelativeToWindow: Point
    private var bottomInset: Int = 0

    /**
     * Passed, still wrapped as OptionalArgs, to BookingChooseServiceModule in getModules.
     */
    private var chooseServiceArgs: OptionalArgs<BookingChooseServiceArgs> by FragmentArgumentDelegate()

    private val binding: FragmentBookingChooseServiceBinding by viewBindingFragment(FragmentBookingChooseServiceBinding::bind)
    override val viewModel by viewModel<BookingChooseServiceViewModel>()
    /**
     * Builds a new Dependencies around this fragment on every call; createDeps delegates to it.
     */
    private val dependenciesProvider: () -> BookingChooseService.Dependencies = {
        BookingChooseService.Dependencies(this)
    }

    /**
     * Attached to chooseServiceRoot with a retry that dispatches OnRetryClicked; render shows it
     * only for Warning.Error.
     */
    private val errorDelegate by fragmentRetryOnErrorDelegate(
        { binding.chooseServiceRoot },
        { dispatch(BookingChooseService.Msg.OnRetryClicked) }
    )
    /**
     * Empty state with a tinted icon and text but no button, so the user cannot retry from it;
     * render shows it only for Warning.Empty.
     */
    private val emptyDelegate by FragmentRetryOnErrorDelegate(
        this,
        { binding.chooseServiceRoot },
        Image.TintedImage(Image.ResImage(R.drawable.ic_services_empty), Color.ThemeColor(com.privovik.squire.R.attr.squTextTertiary)),
        Text.ResText(R.string.booking_choose_service_empty),
        FragmentRetryOnErrorDelegate.Button.None
    )

    /**
     * Lazy, so the display metrics are read on first access rather than at construction, when the
     * fragment's resources are not yet reachable.
     */
    private val screenWidth = lazy { resources.displayMetrics.widthPixels }
    private val screenHeight = lazy { resources.displayMetrics.heightPixels }

    // hides the service info when the overlay is tapped
    private val dismissTouchListener = View.OnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP) {
            // The dismissal is sent only once, when the finger lifts, not for each down or move
            // event.
            dispatch(BookingChooseService.Msg.OnServiceInfoDismissed)
        }
        // Returning true for every event makes the overlay consume all touches, so nothing beneath
        // it reacts while it is shown.
        true
    }

    // swallows touches while a selection animation runs
    private val animationTouchListener = View.OnTouchListener { _, _ ->
        selectingServiceAnimJob?.isActive == true
    }

    /**
     * Keyed by view id; it holds the last data applied to a view so that render can skip moving
     * the service widget when setIfChanged finds the same value.
     */
    private val viewDataWrappers = LinkedHashMap<Int, ViewDataWrapper<*>>()

    /**
     * Cancelled when the view is destroyed, through lifecycleVar's onDestroy hook; render and
     * animateDeselectingService read isActive to tell whether a selection is still animating.
     */
    private var selectingServiceAnimJob: Job? by lifecycleVar(onDestroy = { job: Job? -> job?.cancel() })
    /**
     * Starts false. It is true from the start of a selection animation until that animation's list
     * is committed; while it is true and the job is active, render drops incoming lists.
     */
    private var animBlockingListItemsUpdate: Boolean? by lifecycleVar(initial = { false })
    // endregion

    // region overrides
    override fun getModules(): Array<Module> =
        arrayOf<Module>() + BookingChooseServiceModule(chooseServiceArgs)

    fun provideViewModel() = viewModel

    override fun createDeps(): BookingChooseService.Dependencies = dependenciesProvider()

    // the booking flow decides where back leads
    override fun backPressedAction(): () -> Unit = { dispatch(BookingChooseService.Msg.OnBackClicked) }

    /**
     * Builds plain models first and applies them to views afterwards, consuming one-shot events
     * with consumeOnce as it reads them.
     */
    override fun render(state: BookingChooseService.State) {
        // region model
        val categories = state.bCategories
        // A null category list gives an empty carousel, and the header flag in the UiModel is then
        // false.
        val hasCategories = categories != null
        val selectedCategory = state.selectedBCategory
        val carouselModel = if (!hasCategories) {
            emptyList()
        } else {
            // The !! is covered by hasCategories; any category equal to selectedBCategory is
            // marked selected.
            categories!!.map { category ->
                BookingChooseServiceMapper.mapCategory(category, selectedCategory == category)
            }
        }
        val selectedCategoryModel = BookingChooseServiceMapper.mapCategory(selectedCategory, true)
        // region list

        val listModels = ArrayList<SquireListItem>()
        val services = state.services
        val selectedServices = state.selectedServices
        // Addons mode needs a selected service and more than one service overall. For example, a
        // single available service that is selected keeps this false, so the plain list keeps its
        // selection controls.
        val showAddons = state.isServiceSelected() && selectedServices.isNotEmpty() && services.size > 1
        val mainService = if (showAddons) {
            // Only the first selected service becomes the main card, mapped with both flags false.
            selectedServices.getOrNull(0)?.let { BookingChooseServiceMapper.mapService(it, false, false) }
        } else {
            null
        }

        // While loading is blocking, the list is eight loading placeholders (0..7) with gaps
        // applied, but the main service is still passed on for the model.
        val (firstService, items) = if (state.loading == BookingChooseService.Loading.BLOCKING) {
            Pair(
                mainService,
                BookingChooseServiceMapper.applyGaps((0..7).map { BookingChooseServiceLoadingItem() })
            )
        } else {
            if (mainService != null) {
                // The !! holds because mainService is non-null only when selectedServices has a
                // first element.
                val service = selectedServices.getOrNull(0)!!
                listModels.add(
                    BookingChooseServiceMainServiceItem(
                        service.id,
                        service.name,
                        service.description,
                        service.durationText() ?: Text.PlainText(""),
                        service.priceText() ?: Text.PlainText(""),
                        false,
                        listOf<GapDecoration>(TopGap.Default, LeftGap.Default, RightGap(R.dimen.spacing_4))
                    )
                )
            }

            if (showAddons) {
                listModels.add(AddonsTitleItem("ADDONS_TITLE", emptyList()))
            }

            if (categories != null) {
                // The filter row appears only if at least one entry is a Category, not merely some
                // other ServiceCategory kind.
                if (categories.filterIsInstance<BookingChooseService.ServiceCategory.Category>().isNotEmpty()) {
                    listModels.add(
                        BookingChooseServiceCategoryFilterItem(
                            "CATEGORY_FILTER",
                            BookingChooseServiceMapper.mapCategory(selectedCategory, true),
                            listOf<GapDecoration>(TopGap.Large, BottomGap.Default)
                        )
                    )
                }
            }

            // Selection controls show when nothing is selected yet or when there is exactly one
            // service. For example, with three services and one selected, showAddons is true and
            // the two remaining rows carry no selection control.
            val showSelection = !state.isServiceSelected() || services.size == 1
            // When a main card is shown, the first selected service is filtered out so it is not
            // listed twice; every other row is checked if it appears in selectedServices.
            listModels.addAll(
                BookingChooseServiceMapper.applyGaps(
                    services.asSequence()
                        .filter { service ->
                            mainService == null || service.id != state.selectedServices.first().id
                        }
                        .map { service ->
                            BookingChooseServiceMapper.mapService(
                                service,
                                showSelection,
                                service in state.selectedServices
                            )
                        }
                        .toList()
                )
            )
            Pair(mainService, listModels)
        }
        // The second argument shows the category header only with more than one category: one
        // category gives false, two give true.
        val model = UiModel(
            carouselModel,
            hasCategories && (categories?.size ?: 0) > 1,
            selectedCategoryModel,
            firstService,
            items
        )
        val selectedServiceEvent = state.selectServiceEvent?.consumeOnce() // has side-effect
        val listItems = model.listItems

        // Only one list path runs per render: a select event animates in, otherwise a deselect
        // event animates out, otherwise the list is submitted directly. The deselect event is
        // read, and so consumed, only when no select event was pending.
        if (selectedServiceEvent != null) {
            // The !! relies on the model carrying a selected service whenever a select event is
            // emitted.
            animateSelectingService(model.selectedService!!, listItems)
        } else if (state.deselectServiceEvent?.consumeOnce() != null) {
            animateDeselectingService(listItems)
        } else {
            val isSelectingService = selectingServiceAnimJob?.isActive == true
            // The animation submits its own list once the fade-in ends and lifts the block in that
            // callback, so lists arriving in between are only logged.
            if (isSelectingService && animBlockingListItemsUpdate == true) {
                Timber.d("got new items, but we were already animating a selection, so ignoring new items...")
            } else {
                // After each direct submission, the view model is told through OnListUpdated which
                // category the committed list belongs to.
                binding.chooseServiceList.submitItems(listItems) {
                    dispatch(BookingChooseService.Msg.OnListUpdated(state.selectedBCategory))
                }
            }
        }

        state.showServiceInfoEvent?.consumeOnce()?.let { serviceInfoData ->
            binding.chooseServiceInfoOverlay.setOnTouchListener(dismissTouchListener)
            val servicePoint = serviceInfoData.servicePoint
            // The widget is rebound and moved only when setIfChanged reports a ServicePoint that
            // differs from the one stored under the widget's view id.
            if (viewDataWrappers.setIfChanged(binding.chooseServiceSelectedService.id, servicePoint)) {
                showServiceInfo(servicePoint, serviceInfoData.animate)
            }
        }
        binding.chooseServiceCategories.setItems(model.headerInfo)
        // Any warning hides the list, and the matching delegate then covers the root.
        binding.chooseServiceList.isVisible = state.warning == null

        // region error & empty states
        state.warning.let {
            // A warning equals at most one of the two values, so the error and empty states never
            // show together; a null warning hides both.
            errorDelegate.show = it == BookingChooseService.Warning.Error
            emptyDelegate.show = it == BookingChooseService.Warning.Empty
        }
        // endregion
    }
    // endregion

    // region callbacks & handlers
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the stored ServicePoint along with the old view; onViewCreated seeds a fresh entry
        // for the new view.
        viewDataWrappers.clear()
        dispatch(BookingChooseService.Msg.OnServiceWidgetNeedsMeasure)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Each list delegate turns taps on its rows into a Msg; the loading and addons-title
            // rows take no callbacks.
            chooseServiceList.setDelegates(
                bookingChooseServiceCategoryFilterDelegate {
                    dispatch(BookingChooseService.Msg.OnCategoryFilterClicked)
                },
                bookingChooseServiceMainServiceDelegate { item ->
                    dispatch(BookingChooseService.Msg.OnMainServiceClicked(item))
                },
                bookingChooseServiceAvailableServiceDelegate(
                    { item -> dispatch(BookingChooseService.Msg.OnServiceClicked(item)) },
                    { item -> dispatch(BookingChooseService.Msg.OnServiceInfoClicked(item)) }
                ),
                bookingChooseServiceLoadingDelegate(),
                bookingChooseServiceAddonsTitleDelegate()
            )
            chooseServiceList.layoutManager = GridLayoutManager(requireContext(), 2).also {
                // available services share a row, every other item spans the full width
                it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    // Example: rows main card, filter, A, B, C get spans 2, 2, 1, 1, 1, so A and B
                    // share a row and C starts the next one.
                    override fun getSpanSize(position: Int): Int =
                        if (chooseServiceList.getItem(position) is BookingChooseServiceAvailableServiceItem) 1 else 2
                }
            }
            // With no item animator, submitted lists swap rows without default change animations;
            // the visible selection effect comes only from the widget fades.
            chooseServiceList.itemAnimator = null
            chooseServiceSelectedService.setAnimationDuration(100L)
            chooseServiceInfoOverlay.setOnTouchListener(dismissTouchListener)
            // Seeds the widget's entry with no data so that the first info event has an entry for
            // setIfChanged to compare against.
            viewDataWrappers[chooseServiceSelectedService.id] = ViewDataWrapper(null)
            // Captured before the first draw, once layout has placed the root; showServiceWidgetAt
            // subtracts this point, so it must be set before any service info is shown.
            chooseServiceRoot.doOnPreDraw {
                val location = IntArray(2)
                chooseServiceRoot.getLocationInWindow(location)
                rootTopLeftPointRelativeToWindow = Point(location[0].toFloat(), location[1].toFloat())
            }
            // Jumps the list to the top before the new category's items arrive.
            chooseServiceCategories.setSelectedListener { item ->
                chooseServiceList.scrollToPosition(0)
                dispatch(BookingChooseService.Msg.OnCategorySelected(item))
            }
        }
        binding.chooseServiceList.doOnApplyInsets { insets ->
            bottomInset = insets.bottom
        }
    }
    // endregion

    // region helper functions
    private fun animateSelectingService(
        item: BookingChooseServiceAvailableServiceItem,
        listItems: List<SquireListItem>
    ) {
        with(binding) {
            // Launched in the view lifecycle scope, so it ends with the view; the job is stored so
            // render and the deselect path can see that it is active.
            selectingServiceAnimJob = viewLifecycleOwner.lifecycleScope.launch {
                // Touches on the overlay are swallowed until this job finishes.
                chooseServiceInfoOverlay.setOnTouchListener(animationTouchListener)
                animBlockingListItemsUpdate = true
                bindServiceWidget(item)
                animateAlpha(chooseServiceSelectedService, 1f, 100L)
                // The list is submitted only after the fade-in has ended, and the block is lifted
                // once the new list is committed; it is scrolled to the top, where the selected
                // service now sits, as rows inserted above the first one would stay out of sight.
                chooseServiceList.submitItems(listItems) { animBlockingListItemsUpdate = false; chooseServiceList.scrollToPosition(0) }
            }
        }
    }

    private fun animateDeselectingService(listItems: List<SquireListItem>) {
        // Stopping a running selection keeps its list from being submitted after this one, and
        // leaves its block flag set until this path's callback clears it.
        if (selectingServiceAnimJob?.isActive == true) {
            selectingServiceAnimJob?.cancel()
        }
        with(binding) {
            // This job is not stored, so render does not drop lists while the fade-out runs.
            viewLifecycleOwner.lifecycleScope.launch {
                animateAlpha(chooseServiceSelectedService, 0f, 100L)
                chooseServiceList.submitItems(listItems) { animBlockingListItemsUpdate = false; chooseServiceList.scrollToPosition(0) }
            }
        }
    }

    private fun showServiceInfo(servicePoint: ServicePoint, animate: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Binding happens before positioning so that the widget already shows the new item
            // when it becomes visible.
            bindServiceWidget(servicePoint.item)
            showServiceWidgetAt(servicePoint.point)
            // Without animate, the overlay's alpha is left as it was.
            if (animate) {
                animateAlpha(binding.chooseServiceInfoOverlay, 1f, 100L)
            }
        }
    }

    /**
     * Suspends the caller until the animator reports its end, which lets callers run a fade before
     * their next step.
     */
    private suspend fun animateAlpha(view: View, alpha: Float, duration: Long) {
        val animator = view.animate()
        animator.alpha(alpha)
        animator.setDuration(duration)
        animator.start()
        animator.awaitEnd()
    }

    private fun bindServiceWidget(item: BookingChooseServiceAvailableServiceItem) {
        val widget = binding.chooseServiceSelectedService
        val name = item.name
        // The duration is a Text that needs a Context to resolve, so this must run while the
        // fragment is attached.
        val duration = item.duration.resolve(requireContext()).toString()
        val isSelected = item.isChecked
        widget.bind(name, item.description, item.cost, duration, isSelected)
    }

    // positions the service widget at a window point, relative to this fragment's root
    private fun showServiceWidgetAt(point: Point) {
        val widget: View = binding.chooseServiceSelectedService
        // Example: a point at (300, 500) with the root at (0, 120) in the window places the widget
        // at (300, 380) inside the root.
        widget.x = point.x - rootTopLeftPointRelativeToWindow.x
        widget.y = point.y - rootTopLeftPointRelativeToWindow.y
        widget.visibility = View.VISIBLE
        // Alpha is reset to 1 because the deselect fade leaves this widget at 0.
        widget.alpha = 1.0f
    }
    // endregion
}
