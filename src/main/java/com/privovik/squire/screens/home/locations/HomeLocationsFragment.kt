/*
 * Shows the home locations list with its search, nearby, show-more and look-up buttons, and turns
 * taps into HomeLocations messages. render maps State through toUiModel and sets every view from
 * that one model. After each list update it may measure the first row's window position and pass
 * it on, until State marks the logo position handled. Rows are HomeLocationListItem values drawn
 * by homeLocationListItemDelegate, which hands a clicked row's shop to a callback.
 */
package com.privovik.squire.screens.home.locations

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.privovik.common.Point
import com.privovik.common.presentation.fragments.EffektFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.privovik.common.analytics.AnalyticsService
import com.privovik.common.utils.viewBinding
import com.privovik.squire.R
import com.privovik.squire.data.features.shops.Shop
import com.privovik.squire.data.features.shops.ShopsRepository
import com.privovik.squire.databinding.FragmentHomeLocationsBinding
import com.privovik.squire.databinding.ItemHomeLocationBinding
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.SquireUniqueListItem
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding

/**
 * The locations on home, with search and nearby filters.
 */
class HomeLocationsFragment : EffektFragment<HomeLocations.State, HomeLocations.Msg, HomeLocations.Deps>(R.layout.fragment_home_locations) {

    /**
     * Built through a factory because the view model needs both the scope's Deps and a
     * SavedStateHandle.
     */
    override val viewModel: HomeLocationsViewModel by viewModels {
        viewModelFactory {
            initializer { HomeLocationsViewModel(createSavedStateHandle(), scope().getInstance(HomeLocations.Deps::class.java)) }
        }
    }

    private val binding by viewBinding { FragmentHomeLocationsBinding.bind(requireView()) }

    /**
     * Each dependency comes from the scope. HomeMainFlowFragment binds
     * HomeLocations.ParentListener to its own view model, so this screen's outputs go there.
     */
    override fun createDeps(): HomeLocations.Deps = with(scopeProvider()) {
        HomeLocations.Deps(
            getInstance(ShopsRepository::class.java),
            getInstance(HomeLocations.FilterRepository::class.java),
            getInstance(HomeLocations.Inputs::class.java),
            getInstance(HomeLocations.ParentListener::class.java),
            getInstance(Context::class.java),
            getInstance(AnalyticsService::class.java),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            searchButton.setOnClickListener { dispatch(HomeLocations.Msg.ToggleSearch) }
            nearbyButton.setOnClickListener { dispatch(HomeLocations.Msg.ToggleFilterByNearby) }
            showMoreButton.setOnClickListener { dispatch(HomeLocations.Msg.ShowMoreLocations) }
            lookUpButton.setOnClickListener { dispatch(HomeLocations.Msg.LookUpAppointment) }
            // Row clicks go to a HomeLocationsCallback built with 0, which receives the clicked
            // Shop.
            locationsList.setDelegates(homeLocationListItemDelegate(HomeLocationsCallback(this@HomeLocationsFragment, 0)))
        }
    }

    override fun render(state: HomeLocations.State) {
        val model = state.toUiModel()
        with(binding) {
            // One spinner covers both the shop load and the nearby location lookup.
            progress.isVisible = model.processing || model.nearByLocationProcessing
            stateMessage.text = model.stateMessage.resolve(requireContext())
            // While a query is applied the label offers to clear the search; otherwise it offers
            // to search.
            searchButton.setText(
                if (model.locationsSearchState is LocationsSearchState.SearchFilterEnabled) R.string.home_locations_clear_search
                else R.string.home_locations_search
            )
            // The search and nearby buttons never show together: search hides while nearby is on,
            // and nearby hides while a query is set.
            searchButton.isVisible = model.showLocationsSearchButton
            nearbyButton.isVisible = model.showNearbyButton
            nearbyButton.isActivated = model.nearbyApplied
            // Show more appears only when no filter is applied.
            showMoreButton.isVisible = model.showMoreShops
            // The position is read in the callback passed to submitItems, after the new items
            // reach the list.
            locationsList.submitItems(model.items) {
                // The first shop's place lets the splash line up with it
                if (!model.logoPositionHandled && model.items.isNotEmpty()) {
                    // With no child view yet nothing is reported; a later render tries again as
                    // long as logoPositionHandled is false.
                    locationsList.getChildAt(0)?.let {
                        // getLocationInWindow fills x then y relative to the window; for example,
                        // a first row at the left edge 412 px down gives [0, 412].
                        val location = IntArray(2).also { xy -> it.getLocationInWindow(xy) }
                        // A HomeLocationsCallback built with 1 receives the first row's window
                        // position.
                        HomeLocationsCallback(this@HomeLocationsFragment, 1).invoke(Point(location[0], location[1]))
                    }
                }
            }
        }
    }
}

/**
 * The search shows while a query is applied; without one, all the shops are one tap away.
 */
fun HomeLocations.State.toUiModel() = UiModel(
    processing = processing,
    nearByLocationProcessing = nearbyProcessing,
    logoPositionHandled = logoPositionHandled,
    stateMessage = stateMessage,
    items = items.map { HomeLocationListItem(it) },
    showNearbyButton = filter.query == null,
    nearbyApplied = filter.nearby,
    showMoreShops = !filter.hasFilters,
    showLocationsSearchButton = !filter.nearby,
    locationsSearchState = filter.query?.let { LocationsSearchState.SearchFilterEnabled(it) } ?: LocationsSearchState.Default,
    showFiltersLayout = !bootstrapping,
)

/**
 * uniqueId is the shop id, so rows are matched across updates by shop.
 */
data class HomeLocationListItem(val shop: Shop) : SquireUniqueListItem() {
    override val uniqueId: String get() = shop.id
}

fun homeLocationListItemDelegate(onClick: (Any?) -> Unit) =
    adapterDelegateViewBinding<HomeLocationListItem, SquireListItem, ItemHomeLocationBinding>(
        { inflater, parent -> ItemHomeLocationBinding.inflate(inflater, parent, false) }
    ) {
        // The listener is set once per row view, but item is read at click time, so a reused view
        // reports the shop it now shows.
        binding.root.setOnClickListener { onClick(item.shop) }
        bind {
            binding.name.text = item.shop.name
            // Only the street part of the address is shown.
            binding.address.text = item.shop.address.street
        }
    }
