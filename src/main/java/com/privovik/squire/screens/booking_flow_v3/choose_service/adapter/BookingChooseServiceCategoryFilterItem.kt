/*
 * Holds the category currently selected in the services filter. As a data class, equality compares
 * id, selectedCategory and decorations, so reassigning decorations changes it.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service.adapter

import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations
import com.privovik.squireui.widgets.SimpleTextItem

data class BookingChooseServiceCategoryFilterItem(
    override val id: String,
    val selectedCategory: SimpleTextItem,
    override var decorations: List<Decoration> = listOf()
) : SquireUniqueListItem(), HasDecorations
