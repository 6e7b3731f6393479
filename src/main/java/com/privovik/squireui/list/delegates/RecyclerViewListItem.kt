package com.privovik.squireui.list.delegates

import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * A nested list, so a group of items can share one card shape.
 */
data class RecyclerViewListItem(
    override val id: String,
    val items: List<SquireListItem>,
    override var decorations: List<Decoration> = emptyList(),
) : SquireUniqueListItem(), HasDecorations
