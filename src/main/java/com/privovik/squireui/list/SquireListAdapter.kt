/*
 * Adapter for SquireListItem lists. ListAdapter diffs each submitted list with DIFF, and an
 * AdapterDelegatesManager picks view types, creates holders and binds them. Every delegate call is
 * given currentList, the list ListAdapter last committed, so positions match what is on screen.
 */
package com.privovik.squireui.list

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

/**
 * Diffs SquireListItems and lets the delegate that claims an item create and bind its view.
 */
class SquireListAdapter : ListAdapter<SquireListItem, RecyclerView.ViewHolder>(DIFF) {

    private val delegates = AdapterDelegatesManager<List<SquireListItem>>()

    fun addDelegate(delegate: AdapterDelegate<List<SquireListItem>>) {
        delegates.addDelegate(delegate)
    }

    override fun getItemViewType(position: Int): Int = delegates.getItemViewType(currentList, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegates.onBindViewHolder(currentList, position, holder)
    }

    /**
     * Passes on the payloads DIFF produced, so a delegate binding a changed item receives its
     * ItemChange objects.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        delegates.onBindViewHolder(currentList, position, holder, payloads)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<SquireListItem>() {
            override fun areItemsTheSame(oldItem: SquireListItem, newItem: SquireListItem) = oldItem.isSameItem(newItem)

            override fun areContentsTheSame(oldItem: SquireListItem, newItem: SquireListItem) =
                oldItem.isContentSame(newItem)

            // Runs only for items with the same identity but changed content. It always returns an
            // ItemChange holding both versions, so a rebind can compare the old and new item.
            override fun getChangePayload(oldItem: SquireListItem, newItem: SquireListItem): Any =
                ItemChange(oldItem, newItem)
        }
    }
}
