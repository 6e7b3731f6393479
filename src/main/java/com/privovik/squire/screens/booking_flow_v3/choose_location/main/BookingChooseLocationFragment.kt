/*
 * Turns BookingChooseLocation.State into one RecyclerView list and sets the state of the
 * surrounding views, and turns user taps into Msg values sent to the view model. render builds the
 * rows from top to bottom: a nearby-and-search header, an optional spacer, an optional map row,
 * then either shop rows or ten loading placeholders. After it submits the rows, render shows or
 * hides the no-shops error and the search-results overlay. onViewCreated registers one delegate
 * for each row type that render emits, and the list needs these before it can bind any rows.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.main

import android.os.Bundle
import android.view.View
import com.privovik.common.insets.applyInsets
import com.privovik.common.presentation.fragments.delegates.fragmentRetryOnErrorDelegate
import com.privovik.common.presentation.fragments.flow.FlowContainerFragment
import com.privovik.common.presentation.viewmodel.viewModel
import com.privovik.common.utils.viewBindingFragment
import com.privovik.resources.Text
import com.privovik.squire.R
import com.privovik.squire.data.features.search.storage.location.LocationFilter
import com.privovik.squire.databinding.FragmentBookingChooseLocationBinding
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.data.SearchState
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.data.UiModel
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.data.mapToServicesDisplayModeItem
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.decoration.gap.BottomGap
import com.privovik.squireui.list.decoration.gap.TopGap
import com.privovik.squireui.list.delegates.DecoratedListItem
import com.privovik.squireui.list.delegates.spaceDelegate
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.androidx.AppNavigator
import toothpick.config.Module

class BookingChooseLocationFragment:
    FlowContainerFragment<BookingChooseLocation.State, BookingChooseLocation.Msg, BookingChooseLocation.Deps>(R.layout.fragment_booking_choose_location) {

    override val viewModel: BookingChooseLocationViewModel by viewModel()

    val binding by viewBindingFragment(FragmentBookingChooseLocationBinding::bind)

    /**
     * Shows a retry-on-error view with the no-shops text, and render switches it on only through
     * emptyState.
     */
    private val noShopsDelegate by fragmentRetryOnErrorDelegate(this, Text.ResText(R.string.book_error_no_shops))

    override fun render(state: BookingChooseLocation.State) {
        // Read before submitting, so the scroll-to-top below happens only when the list was empty
        // and this submission is not a loading one.
        val hadItems = binding.chooseLocationList.adapter.itemCount > 0

        val recentSearch = state.locationFilter.recentSearch
        // A recent search takes priority over the expanded flag: with recentSearch set and
        // searchIsExpanded true, the header shows results, not SearchExpanded.
        val search = when {
            recentSearch != null -> SearchState.SearchResultsDisplayed(recentSearch.title)
            state.searchIsExpanded -> SearchState.SearchExpanded
            else -> SearchState.Default
        }

        val list = when {
            // While loading, the shops are ignored and exactly ten placeholder rows stand in for
            // them.
            state.loading -> List<SquireListItem>(10) {
                BookingChooseLocationLoadingListItem(listOf(BottomGap(R.dimen.gap_bottom_small)))
            }

            else -> state.shops.map { shop ->
                val selected = shop.id == state.selectedShop?.id
                // With no location in the filter, the shop name is rendered in its nearby form.
                val nearby = !state.locationFilter.hasLocation
                val selectedServices = shop.mapToServicesDisplayModeItem()
                val imagePath = shop.photos.firstOrNull()?.url
                val shopName = shop.displayName(nearby)
                val hasDistance = shop.distanceInMiles != null
                val addr = shop.address.formattedAddress()
                BookingChooseLocationListItem(
                    shopId = shop.id,
                    isChecked = selected,
                    selectedServicesDisplayed = selectedServices,

                    shopImagePath = imagePath,
                    shopImageError = R.drawable.shape_booking_shop_list_item_error,
                    shopName = shopName,
                    shopDistanceVisible = hasDistance,
                    shopAddressFormatted = addr,

                    fixedDecorations = listOf(BottomGap(R.dimen.gap_bottom_small)),
                )
            }
        }

        // An empty list counts as the no-shops error only when it is not loading and search is not
        // expanded, so an expanded search with no matches shows no error.
        val emptyState = list.isEmpty() && !state.loading && search != SearchState.SearchExpanded

        // The spinner shows for a location-based load or a nearby lookup. Example: loading=true,
        // hasLocation=false, nearbyLocationLoading=false gives no spinner, so headerFade is true.
        val headerSpinner = (state.loading && state.locationFilter.hasLocation) || state.nearbyLocationLoading
        val headerShowMore = state.searchIsExpanded
        val headerFade = state.loading && !headerSpinner

        val items = mutableListOf<SquireListItem>()

        items.add(BookingChooseLocationNearbyAndSearchListItem(
            "NEARBY_AND_SEARCH",
            search,
            headerShowMore,
            state.loading,
            headerFade,
            headerSpinner,
            state.locationFilter.hasLocation,
            listOf(TopGap.Default, BottomGap.Default),
        ))

        // Adds extra top space under the header only when the expanded search has no recent
        // searches to list.
        if (state.searchIsExpanded && state.searchRecentSearchesCount == 0)
            items.add(DecoratedListItem(listOf(TopGap(R.dimen.gap_top_extra))))

        // The map row is left out in the empty state, so the no-shops error has no map next to it;
        // while loading, a placeholder takes the map's place.
        if (state.useMaps && !emptyState)
            items.add(when {
                state.loading -> BookingChooseLocationMapLoadingListItem(
                    fixedDecorations = listOf(BottomGap(R.dimen.gap_bottom_small)),
                )

                else -> BookingChooseLocationMapListItem(
                    "MAP",
                    listOf(TopGap.Default, BottomGap.Default),
                )
            })

        // Shop or placeholder rows always come after the header, spacer and map, so the header
        // stays at the top of the list.
        items.addAll(list)

        // The overlay follows searchIsExpanded alone, even when the header shows
        // SearchResultsDisplayed because a recent search exists.
        val mapBottomSheetInset = state.searchIsExpanded

        val model = UiModel(
            loading = state.loading,

            items = items,
            headerSearchState = search,

            showWaitlistAction = mapBottomSheetInset,
            emptyState = emptyState,
        )

        // The callback runs after submission, so scrolling happens once the new rows are in the
        // adapter.
        binding.chooseLocationList.submitItems(model.items) {
            if (!hadItems && !model.loading)
                binding.chooseLocationList.scrollToPosition(0)
        }

        noShopsDelegate.setErrorVisible(model.emptyState)

        with(binding.searchResultsOverlay) {
            visibility = if (model.showWaitlistAction) View.VISIBLE else View.GONE

            // When the overlay is hidden, its clickable and focusable flags keep their last
            // values.
            if (!model.showWaitlistAction)
                return@with

            val isSearch = search is SearchState.SearchExpanded
            // isFocusable is still false only on the first render after search expands, so the
            // guideline is measured once per expansion. Later renders find it focusable and skip
            // the measurement.
            val toggleClick = !isFocusable && isSearch

            // Align the overlay guideline with the bottom of the nearby-and-search header
            if (toggleClick) {
                val nearbyAndSearchExtraSpaceHeader = binding.chooseLocationList.adapter.currentList
                    .indexOfFirst { it is BookingChooseLocationNearbyAndSearchListItem }

                // Returns null if the header row has no bound view holder yet, and then the
                // guideline keeps its previous position.
                binding.chooseLocationList.findViewHolderForAdapterPosition(
                    nearbyAndSearchExtraSpaceHeader
                )?.apply {
                    // The offset is the header's bottom edge measured from the list's top, because
                    // the guideline is measured in the parent's coordinates.
                    binding.guidelineOverlay.setGuidelineBegin(itemView.bottom - binding.chooseLocationList.top)
                }
            }

            // With recent search results shown, the overlay is visible but takes no taps.
            isClickable = isSearch
            isFocusable = isSearch
        }
    }

    /**
     * Screens of this flow are placed into the search-results overlay container through the child
     * fragment manager.
     */
    override fun createNavigator(): Navigator =
        AppNavigator(requireActivity(), R.id.search_results_overlay, childFragmentManager)

    /**
     * The map fragment is added by the map delegate under this tag; removing it before the view
     * goes keeps a stale map from surviving into the next view. The screen is already stopped when
     * it is left for the next one, so the removal allows the state loss.
     */
    override fun onDestroyView() {
        with(childFragmentManager) {
            findFragmentByTag("choose_location_map")
                ?.also { beginTransaction().remove(it).commitAllowingStateLoss() }
        }

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding.chooseLocationList) {
            setHasFixedSize(true)
            // The first and third shop-row callbacks both send OnLocationClicked. The first header
            // callback resets to an empty LocationFilter and reloads the shops.
            setDelegates(
                bookingChooseLocationListItemDelegate(
                    { viewModel.dispatch(BookingChooseLocation.Msg.OnLocationClicked(it)) },
                    { viewModel.dispatch(BookingChooseLocation.Msg.OnAboutLocationClicked(it)) },
                    { viewModel.dispatch(BookingChooseLocation.Msg.OnLocationClicked(it)) },
                ),

                bookingChooseLocationLoading(),

                spaceDelegate(),

                bookingChooseLocationNearbyAndSearchListItemDelegate(
                    { viewModel.dispatch(BookingChooseLocation.Msg.SetLocationFilterAndLoadShops(LocationFilter())) },
                    { viewModel.dispatch(BookingChooseLocation.Msg.OnSearchToggled()) },
                    { viewModel.dispatch(BookingChooseLocation.Msg.OnNearbyToggled()) },
                ),

                bookingChooseLocationMapItemDelegate(childFragmentManager),
                bookingChooseLocationMapLoading(),
            )
        }

        with (binding.searchResultsOverlay) {
            // A tap on the overlay closes the expanded search.
            setOnClickListener {
                viewModel.dispatch(BookingChooseLocation.Msg.OnSearchClosed())
            }
        }
    }

    override fun applyInsetsToViews() {
        super.applyInsetsToViews()

        // Applies insets to the list in addition to the views that super handles.
        binding.chooseLocationList.applyInsets()
    }

    /**
     * Back presses go to the view model as OnBackClicked, not straight to the fragment manager.
     */
    override fun backPressedAction(): () -> Unit = {
        viewModel.dispatch(BookingChooseLocation.Msg.OnBackClicked())
    }

    /**
     * super's module holds the flow's router and navigator holder.
     */
    override fun getModules(): Array<Module> =
        super.getModules() + BookingChooseLocationModule(this)

    companion object
}
