package com.privovik.squireui.list.delegates

import com.privovik.resources.Text
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * A paragraph of text across the list.
 */
data class TextBlockListItem(
    override val id: String,
    override var decorations: List<Decoration>,
    val text: Text,
) : SquireUniqueListItem(), HasDecorations
