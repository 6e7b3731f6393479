package com.privovik.squireui.list.delegates

import androidx.annotation.DimenRes

import com.privovik.resources.Text
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

/**
 * A section title in capitals, with padding on all sides when paddingRes is given.
 */
data class AllCapsTitleItem(
    override val id: String,
    val title: Text,
    override var decorations: List<Decoration> = emptyList(),
    @DimenRes val paddingRes: Int? = null,
) : SquireUniqueListItem(), HasDecorations

/**
 * A shimmering bar where a section title will show.
 */
data class AllCapsTitleLoadingItem(
    override val id: String,
    @DimenRes val paddingRes: Int? = null,
) : SquireUniqueListItem()
