package com.privovik.squireui.list.delegates

import com.privovik.resources.Image
import com.privovik.resources.Text
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * A row with a label on the left and its value on the right, such as a price line. The value can
 * sit on a background and be made selectable for copying.
 */
data class LeftRightTextsListItem(
    override val id: String,
    override var decorations: List<Decoration> = emptyList(),
    val left: Text,
    val right: Text,
    val background: Image? = null,
    val selectable: Boolean = false,
) : SquireUniqueListItem(), HasDecorations

/**
 * The same row while its value loads.
 */
data class LeftRightTextsLoadingListItem(
    override val id: String,
    override var decorations: List<Decoration> = emptyList(),
    val left: Text,
    val right: Text,
) : SquireUniqueListItem(), HasDecorations
