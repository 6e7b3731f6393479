/*
 * Three list delegates share one row layout, each binding one LocSearchItem kind with its own
 * icon, title and subtitle. The click listener is set once per view holder and reads item when
 * tapped, so it reports the row bound at that moment.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_location.search.adapter

import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.privovik.squire.R
import com.privovik.squire.databinding.ItemLocationSearchBinding
import com.privovik.squireui.list.SquireListItem

fun locationSearchRecentSearchDelegate(onClick: (LocSearchItem) -> Unit) =
    adapterDelegateViewBinding<LocSearchItem.Recent, SquireListItem, ItemLocationSearchBinding>(
        { inflater, parent -> ItemLocationSearchBinding.inflate(inflater, parent, false) }
    ) {
        binding.root.setOnClickListener { onClick(item) }
        bind {
            binding.icon.setImageResource(R.drawable.ic_location_search_recent)
            binding.title.text = item.search.title
            // Recent searches made from typed text have no full address, so their subtitle is
            // empty.
            binding.subtitle.text = item.search.fullAddress
        }
    }

fun locationSearchTextAndIconSearchDelegate(onClick: (LocSearchItem) -> Unit) =
    adapterDelegateViewBinding<LocSearchItem.TextAndIcon, SquireListItem, ItemLocationSearchBinding>(
        { inflater, parent -> ItemLocationSearchBinding.inflate(inflater, parent, false) }
    ) {
        binding.root.setOnClickListener { onClick(item) }
        bind {
            binding.icon.setImageResource(R.drawable.ic_location_search_shop)
            // Falls back to the formatted result when the result carries no shop.
            binding.title.text = item.result.sourceShop?.name ?: item.result.formattedResult
            binding.subtitle.text = item.result.sourceAddress?.streetAndCity()
        }
    }

fun locationSearchTextSearchDelegate(onClick: (LocSearchItem) -> Unit) =
    adapterDelegateViewBinding<LocSearchItem.Text, SquireListItem, ItemLocationSearchBinding>(
        { inflater, parent -> ItemLocationSearchBinding.inflate(inflater, parent, false) }
    ) {
        binding.root.setOnClickListener { onClick(item) }
        bind {
            binding.icon.setImageResource(R.drawable.ic_location_search_place)
            // A missing formatted result is put into the template as empty text.
            binding.title.text = getString(R.string.location_search_text, item.result.formattedResult.orEmpty())
            binding.subtitle.text = null
        }
    }
