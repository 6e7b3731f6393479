/*
 * Defines adapter delegates that pair each list-item class with a layout and copy the item's
 * fields into that layout's views. In each adapterDelegate block, the code outside bind runs once
 * when a view holder is created, so views are looked up and click listeners are set there. bind
 * runs every time a holder shows an item. Text and image values are resolved against the view's
 * context at bind time.
 */
package com.privovik.squireui.list.delegates

import android.widget.TextView
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.privovik.squireui.R
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.SquireRecyclerView

/**
 * The delegates that show the UI kit's list items in a SquireRecyclerView.
 */
fun textBlockDelegate() = adapterDelegate<TextBlockListItem, SquireListItem>(R.layout.component_item_block_text) {
    val text = findViewById<TextView>(R.id.text)
    bind { text.text = item.text.resolve(context) }
}

fun primaryButtonItemDelegate(onClick: () -> Unit) =
    adapterDelegate<PrimaryButtonListItem, SquireListItem>(R.layout.component_item_primary_button) {
        val button = findViewById<PrimaryButton>(R.id.button)
        // Set once per holder and not given the item, so every row of this type calls the same
        // onClick.
        button.setOnClickListener { onClick() }
        bind {
            button.setText(item.title)
            button.isEnabled = item.enabled
        }
    }

fun leftRightTextsItemDelegate() = adapterDelegate<LeftRightTextsListItem, SquireListItem>(R.layout.component_item_left_right_texts) {
    val left = findViewById<TextView>(R.id.left)
    val right = findViewById<TextView>(R.id.right)
    bind {
        left.text = item.left.resolve(context)
        right.text = item.right.resolve(context)
        // A null background clears any background that a recycled row had before.
        right.background = item.background?.resolve(context)
        right.setTextIsSelectable(item.selectable)
    }
}

fun leftRightTextsLoadingItemDelegate() =
    adapterDelegate<LeftRightTextsLoadingListItem, SquireListItem>(R.layout.component_item_left_right_texts_loading) {
        val left = findViewById<TextView>(R.id.left)
        val right = findViewById<TextView>(R.id.right)
        bind {
            left.text = item.left.resolve(context)
            right.text = item.right.resolve(context)
        }
    }

/**
 * A nested list, drawn with the delegates the screen gives it.
 */
fun recyclerViewItemDelegate(delegates: () -> Array<AdapterDelegate<List<SquireListItem>>>) =
    adapterDelegate<RecyclerViewListItem, SquireListItem>(R.layout.component_item_recycler_view) {
        val list = findViewById<SquireRecyclerView>(R.id.recyclerView)
        // delegates() is called for each created holder, so each nested list gets its own delegate
        // instances.
        list.setDelegates(*delegates())
        bind { list.submitItems(item.items, null) }
    }

/**
 * Empty block: the row is only its layout, with nothing to bind.
 */
fun decoratedItemDelegate() = adapterDelegate<DecoratedListItem, SquireListItem>(R.layout.component_item_decorated) {}

fun allCapsTitleItemDelegate() = adapterDelegate<AllCapsTitleItem, SquireListItem>(R.layout.item_all_caps_title) {
    // The layout's root must itself be a TextView, or this cast throws.
    val title = itemView as TextView
    bind {
        title.text = item.title.resolve(context)
        // getDimensionPixelSize turns the dimension into whole pixels, and the same value goes on
        // all four sides.
        item.paddingRes?.let { context.resources.getDimensionPixelSize(it) }?.let { title.setPadding(it, it, it, it) }
    }
}
