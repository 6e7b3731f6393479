/*
 * Builds the location list's rows from its list items: shop cards, the search-and-nearby header,
 * the map slot and two loading placeholders. Shop and header rows inflate layouts and forward taps
 * to callbacks, shops by id; the map slot and the placeholders are plain blocks made by box, and
 * the map slot hosts BookingMapFragment through the fragment manager it is given.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.main

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.privovik.squire.R
import com.privovik.squire.databinding.ItemBookingChooseLocationNearbyAndSearchBinding
import com.privovik.squire.databinding.ItemBookingChooseLocationShopBinding
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.data.SearchState
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMapFragment
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.data.BookingMapArgs
import com.privovik.squire.screens.booking_flow_v3.choose_location.main.data.ServicesDisplayMode
import com.privovik.squireui.list.SquireListItem

/**
 * A shop: a tap on the card chooses it, one on its name asks about it, one on the waitlist
 * action chooses it to join the waiting list.
 */
fun bookingChooseLocationListItemDelegate(
    onClick: (String) -> Unit,
    onNameClick: (String) -> Unit,
    onWaitlistClick: (String) -> Unit,
): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseLocationListItem, SquireListItem, ItemBookingChooseLocationShopBinding>(
        { inflater, parent -> ItemBookingChooseLocationShopBinding.inflate(inflater, parent, false) }
    ) {
        // Listeners are set once per view holder and read item at tap time, so a recycled row
        // reports the shop it shows now.
        binding.root.setOnClickListener { onClick(item.shopId) }
        binding.shopName.setOnClickListener { onNameClick(item.shopId) }
        binding.shopWaitlist.setOnClickListener { onWaitlistClick(item.shopId) }
        bind {
            // isActivated marks the chosen shop; its look comes from the row's layout.
            binding.root.isActivated = item.isChecked
            binding.shopName.text = item.shopName
            binding.shopAddress.text = item.shopAddressFormatted
            binding.shopDistance.visibility = if (item.shopDistanceVisible) View.VISIBLE else View.GONE
            // The waitlist action shows only in BookOrWaitlist mode; in any other mode it is gone.
            binding.shopWaitlist.visibility =
                if (item.selectedServicesDisplayed == ServicesDisplayMode.BookOrWaitlist) View.VISIBLE else View.GONE
            // No image loader is in the build, so a shop's photo shows as its placeholder.
            binding.shopImage.setImageResource(item.shopImageError)
        }
    }

/**
 * The header: a tap on the search opens it, on the filter clears it, on nearby looks near the
 * customer.
 */
fun bookingChooseLocationNearbyAndSearchListItemDelegate(
    onRemoveFilterClick: () -> Unit,
    onSearchClick: () -> Unit,
    onNearbyClick: () -> Unit,
): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseLocationNearbyAndSearchListItem, SquireListItem, ItemBookingChooseLocationNearbyAndSearchBinding>(
        { inflater, parent -> ItemBookingChooseLocationNearbyAndSearchBinding.inflate(inflater, parent, false) }
    ) {
        binding.searchText.setOnClickListener { onSearchClick() }
        binding.removeFilter.setOnClickListener { onRemoveFilterClick() }
        binding.nearby.setOnClickListener { onNearbyClick() }
        bind {
            // A faded header is drawn at half opacity.
            binding.root.alpha = if (item.fade) 0.5f else 1f
            // Only shown search results put their title in the field; every other search state
            // shows the hint.
            when (val search = item.search) {
                is SearchState.SearchResultsDisplayed -> binding.searchText.text = search.title
                else -> binding.searchText.setText(R.string.choose_location_search_hint)
            }
            binding.removeFilter.visibility = if (item.hasLocation) View.VISIBLE else View.GONE
            // The progress takes the nearby button's place: with showMore false and nearbyLoading
            // true, the button is gone and the progress shows.
            binding.nearby.visibility = if (item.showMore || item.nearbyLoading) View.GONE else View.VISIBLE
            binding.nearbyProgress.visibility = if (item.nearbyLoading) View.VISIBLE else View.GONE
        }
    }

/**
 * The map's place over the shops: the map's fragment goes in once, under the tag that the list
 * removes it by.
 */
fun bookingChooseLocationMapItemDelegate(fragmentManager: FragmentManager): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseLocationMapListItem, SquireListItem, ViewBinding>(
        { _, parent ->
            val container = FrameLayout(parent.context).apply { id = R.id.choose_location_map_container }
            // The container carries the id the map transaction adds to, inside a block of the
            // map's height.
            box(parent, R.dimen.choose_location_map_height, R.color.squireSurface).also { (it.root as ViewGroup).addView(container) }
        }
    ) {
        bind {
            // A rebind that finds the tagged fragment adds nothing.
            if (fragmentManager.findFragmentByTag("choose_location_map") == null)
                fragmentManager.beginTransaction()
                    .add(R.id.choose_location_map_container, BookingMapFragment().apply { args = BookingMapArgs.AllShops }, "choose_location_map")
                    .commit()
        }
    }

/**
 * The map's placeholder: a block of the map's height in the border colour.
 */
fun bookingChooseLocationMapLoading(): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseLocationMapLoadingListItem, SquireListItem, ViewBinding>(
        { _, parent -> box(parent, R.dimen.choose_location_map_height, R.color.squireBorder) }
    ) {}

/**
 * A shop row's placeholder: a block of the loading height in the border colour.
 */
fun bookingChooseLocationLoading(): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseLocationLoadingListItem, SquireListItem, ViewBinding>(
        { _, parent -> box(parent, R.dimen.choose_location_loading_height, R.color.squireBorder) }
    ) {}

// A plain block of the given height and colour.
private fun box(parent: ViewGroup, height: Int, color: Int): ViewBinding {
    val view = FrameLayout(parent.context).apply {
        // height is a dimension resource, turned into pixels; the width fills the parent.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(height))
        // color is a resource id, set as the background.
        setBackgroundResource(color)
    }
    // The binding only hands out this view as its root.
    return ViewBinding { view }
}
