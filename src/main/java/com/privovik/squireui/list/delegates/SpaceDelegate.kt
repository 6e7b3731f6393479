/*
 * Creates the row's view in code instead of inflating a layout: a plain View, full width and 0
 * high, so it adds no height of its own.
 */
package com.privovik.squireui.list.delegates

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.privovik.squireui.list.SquireListItem

/**
 * An empty row for a DecoratedListItem: only its decorations take room.
 */
fun spaceDelegate(): AdapterDelegate<List<SquireListItem>> =
    adapterDelegateViewBinding<DecoratedListItem, SquireListItem, ViewBinding>(
        { _, parent ->
            val view = View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0) }
            // ViewBinding only needs a root, so a lambda wraps the bare view.
            ViewBinding { view }
        }
    ) {}
