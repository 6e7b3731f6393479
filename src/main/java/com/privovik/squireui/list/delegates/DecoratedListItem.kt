package com.privovik.squireui.list.delegates

import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * An empty row that only carries decorations, such as extra space between sections.
 */
data class DecoratedListItem(
    override var decorations: List<Decoration>,
) : SquireListItem, HasDecorations {
    /**
     * All of these count as one item to the diff, so differing decorations show as a content
     * change.
     */
    override fun isSameItem(item: SquireListItem): Boolean = item is DecoratedListItem

    override fun isContentSame(item: SquireListItem): Boolean = item == this
}
