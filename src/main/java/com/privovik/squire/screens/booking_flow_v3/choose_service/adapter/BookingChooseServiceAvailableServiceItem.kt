/*
 * Row data for a service the user can pick, and the type the touch listener casts tapped items to.
 * As a data class, changing isChecked or shouldUpdateServiceWidgetsStates produces an unequal
 * copy.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service.adapter

import com.privovik.resources.Text
import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

data class BookingChooseServiceAvailableServiceItem(
    override val id: String,
    val name: String,
    val description: String?,
    val duration: Text,
    val cost: Text,
    val isChecked: Boolean = false,
    val shouldUpdateServiceWidgetsStates: Boolean = false,
    override var decorations: List<Decoration>
) : SquireUniqueListItem(), HasDecorations
