package com.privovik.squireui.list.delegates

import com.privovik.resources.Text
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecoration

/**
 * The screen's main button as a list row.
 */
data class PrimaryButtonListItem(
    override val id: String,
    val title: Text,
    override var decoration: Decoration,
    val enabled: Boolean,
) : SquireUniqueListItem(), HasDecoration {
    /**
     * Built from decoration on each read, so swapping decoration changes what is drawn at the next
     * layout.
     */
    override val decorations: List<Decoration> get() = listOf(decoration)
}

/**
 * A main button with a spinner beside it while its action runs.
 */
data class PrimaryButtonIndicatorListItem(
    override val id: String,
    val text: Text,
    val loading: Boolean,
    val enabled: Boolean,
) : SquireUniqueListItem()
