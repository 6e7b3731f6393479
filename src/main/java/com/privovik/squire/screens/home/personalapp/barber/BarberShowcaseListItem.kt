/*
 * Holds a work photo URL as a list row; the URL is nullable, so any code that renders the row must
 * handle its absence.
 */
package com.privovik.squire.screens.home.personalapp.barber

import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

data class BarberShowcaseListItem(
    override val id: String,
    val workPhotoUrl: String?,
    override var decorations: List<Decoration>
) : SquireUniqueListItem(), HasDecorations
