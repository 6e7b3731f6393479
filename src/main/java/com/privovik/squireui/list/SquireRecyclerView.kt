package com.privovik.squireui.list

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

/**
 * A vertical list that owns its SquireListAdapter; screens give it delegates and items.
 */
class SquireRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val listAdapter = SquireListAdapter()

    init {
        layoutManager = LinearLayoutManager(context)
        super.setAdapter(listAdapter)
    }

    override fun getAdapter(): SquireListAdapter = listAdapter

    fun setDelegate(vararg delegates: AdapterDelegate<List<SquireListItem>>) {
        delegates.forEach { listAdapter.addDelegate(it) }
    }

    /**
     * onCommitted runs once the new items are shown.
     */
    fun submitItems(items: List<SquireListItem>, onCommitted: Runnable?) {
        listAdapter.submitList(items, onCommitted)
    }
}
