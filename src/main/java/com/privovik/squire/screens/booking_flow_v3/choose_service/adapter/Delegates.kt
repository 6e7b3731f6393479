/*
 * List delegates for the service-picking screen: the category filter, the main service, each
 * service to pick, a loading placeholder and the add-ons title. Listeners are set once per view
 * holder and read item when tapped, so they act on the row bound at that moment. bind copies the
 * item's fields into the widgets each time a row is shown. The card delegate wraps the item and a
 * screen point in a ServicePoint, which update matches by the item's id.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service.adapter

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.privovik.squire.databinding.ItemBookingChooseServiceAddonsTitleBinding
import com.privovik.squire.databinding.ItemBookingChooseServiceAvailableServiceBinding
import com.privovik.squire.databinding.ItemBookingChooseServiceCategoryFilterBinding
import com.privovik.squire.databinding.ItemBookingChooseServiceLoadingBinding
import com.privovik.squire.databinding.ItemBookingChooseServiceMainServiceBinding
import com.privovik.squire.screens.booking_flow_v3.choose_service.ServicePointHandler
import com.privovik.squire.screens.booking_flow_v3.choose_service.data.ServicePoint
import com.privovik.squireui.list.SquireListItem

/**
 * The selected category; a tap on it reaches onClick.
 */
fun bookingChooseServiceCategoryFilterDelegate(onClick: () -> Unit): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseServiceCategoryFilterItem, SquireListItem, ItemBookingChooseServiceCategoryFilterBinding>(
        { inflater, parent -> ItemBookingChooseServiceCategoryFilterBinding.inflate(inflater, parent, false) }
    ) {
        // Whatever the slider reports as chosen, only onClick is called, with nothing passed.
        binding.bookingChooseServiceCategoryFilterSlider.setSelectedListener { onClick() }
        // The slider gets a one-item list holding just the selected category.
        bind { binding.bookingChooseServiceCategoryFilterSlider.setItems(listOf(item.selectedCategory)) }
    }

/**
 * The main service above its add-ons; a tap on it gives it up.
 */
fun bookingChooseServiceMainServiceDelegate(
    onClick: (BookingChooseServiceMainServiceItem) -> Unit
): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseServiceMainServiceItem, SquireListItem, ItemBookingChooseServiceMainServiceBinding>(
        { inflater, parent -> ItemBookingChooseServiceMainServiceBinding.inflate(inflater, parent, false) }
    ) {
        binding.bookingChooseServiceMainServiceWidget.setOnClickListener { onClick(item) }
        bind {
            // The duration text resolves against the view's context. true sits where the card
            // delegate passes item.isChecked.
            binding.bookingChooseServiceMainServiceWidget.bind(
                item.name, item.description, item.cost, item.duration.resolve(context).toString(), true
            )
        }
    }

/**
 * A service to pick: a tap on the card reaches onClick, one on its details button onInfoClick,
 * each with where the card stands.
 */
fun bookingChooseServiceAvailableServiceDelegate(
    onClick: ServicePointHandler,
    onInfoClick: ServicePointHandler,
): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseServiceAvailableServiceItem, SquireListItem, ItemBookingChooseServiceAvailableServiceBinding>(
        { inflater, parent -> ItemBookingChooseServiceAvailableServiceBinding.inflate(inflater, parent, false) }
    ) {
        val widget = binding.root
        // The card's top-left point is read at tap time, so it reflects where the card stands
        // after scrolling.
        widget.setOnClickListener { onClick(ServicePoint(item, widget.topLeftPoint)) }
        // The details button's listener supplies its own point.
        widget.setOnInfoClickListener { point -> onInfoClick(ServicePoint(item, point)) }
        bind {
            widget.bind(item.name, item.description, item.cost, item.duration.resolve(context).toString(), item.isChecked)
        }
    }

/**
 * No data to bind: the row shows only its layout.
 */
fun bookingChooseServiceLoadingDelegate(): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<BookingChooseServiceLoadingItem, SquireListItem, ItemBookingChooseServiceLoadingBinding>(
        { inflater, parent -> ItemBookingChooseServiceLoadingBinding.inflate(inflater, parent, false) }
    ) {}

/**
 * A header row, likewise with nothing to bind.
 */
fun bookingChooseServiceAddonsTitleDelegate(): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<AddonsTitleItem, SquireListItem, ItemBookingChooseServiceAddonsTitleBinding>(
        { inflater, parent -> ItemBookingChooseServiceAddonsTitleBinding.inflate(inflater, parent, false) }
    ) {}
