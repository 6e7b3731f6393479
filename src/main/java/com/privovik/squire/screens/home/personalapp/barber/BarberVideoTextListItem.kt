/*
 * Bundles a message, an optional video URL, an optional Int placeholder and a saturateVideo flag
 * into one list row. Both media fields may be null, and nothing here checks them against each
 * other.
 */
package com.privovik.squire.screens.home.personalapp.barber

import com.privovik.resources.Text
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

data class BarberVideoTextListItem(
    override val id: String,
    val message: Text,
    val videoUrl: String?,
    val barberVideoPlaceHolder: Int?,
    val saturateVideo: Boolean,
    override var decorations: List<Decoration>
) : SquireUniqueListItem(), HasDecorations
