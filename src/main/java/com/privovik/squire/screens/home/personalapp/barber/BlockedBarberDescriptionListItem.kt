/*
 * Pairs a title and a description, both of the resources Text type, as one list row with an id and
 * reassignable decorations.
 */
package com.privovik.squire.screens.home.personalapp.barber

import com.privovik.resources.Text
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

data class BlockedBarberDescriptionListItem(
    override val id: String,
    val title: Text,
    val description: Text,
    override var decorations: List<Decoration>
) : SquireUniqueListItem(), HasDecorations
