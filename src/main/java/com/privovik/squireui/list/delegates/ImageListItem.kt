/*
 * A list row holding a single image and a decorations list, which it exposes through
 * HasDecorations.
 */
package com.privovik.squireui.list.delegates

import com.privovik.resources.Image
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

data class ImageListItem(
    override val id: String,
    val image: Image,
    override var decorations: List<Decoration> = emptyList(),
) : SquireUniqueListItem(), HasDecorations
