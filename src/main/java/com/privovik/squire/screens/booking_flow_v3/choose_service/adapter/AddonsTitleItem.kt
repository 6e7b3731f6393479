/*
 * Marks the add-ons section in the services list. As a data class, its equality covers both the id
 * and the mutable decorations.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service.adapter

import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

data class AddonsTitleItem(
    override val id: String,
    override var decorations: List<Decoration> = listOf(),
) : SquireUniqueListItem(), HasDecorations
