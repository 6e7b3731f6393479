package com.privovik.squireui.list

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.privovik.squireui.list.decoration.DecorationItemDecoration

/**
 * A vertical list that owns its SquireListAdapter and draws its items' decorations; screens give
 * it delegates and items.
 */
class SquireRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val listAdapter = SquireListAdapter()

    init {
        layoutManager = LinearLayoutManager(context)
        // The adapter is fixed here; getAdapter below always returns this one.
        super.setAdapter(listAdapter)
        addItemDecoration(DecorationItemDecoration())
    }

    /**
     * Narrowed return type, so callers and the item decoration get the SquireListAdapter without a
     * cast.
     */
    override fun getAdapter(): SquireListAdapter = listAdapter

    fun setDelegates(vararg delegates: AdapterDelegate<List<SquireListItem>>) {
        // Each call adds to the delegates already set; none are removed.
        delegates.forEach { listAdapter.addDelegate(it) }
    }

    fun getItem(position: Int): SquireListItem = listAdapter.currentList[position]

    /**
     * onCommitted runs once the new items are shown.
     */
    fun submitItems(items: List<SquireListItem>, onCommitted: Runnable?) {
        // Passing the same list object again is not diffed, so changes made in place to it are not
        // shown.
        listAdapter.submitList(items, onCommitted)
    }
}
