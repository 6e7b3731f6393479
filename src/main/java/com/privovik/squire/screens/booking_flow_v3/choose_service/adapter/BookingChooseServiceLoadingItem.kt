/*
 * Placeholder row with a fixed default id. Loading items built with the default therefore share
 * one id and compare equal unless their decorations differ.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service.adapter

import com.privovik.squireui.list.SquireUniqueListItem
import com.privovik.squireui.list.decoration.Decoration
import com.privovik.squireui.list.decoration.HasDecorations

data class BookingChooseServiceLoadingItem(
    override val id: String = "shimmer",
    override var decorations: List<Decoration> = listOf()
) : SquireUniqueListItem(), HasDecorations
