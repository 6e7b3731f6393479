/*
 * Turns domain data into list items for the choose-service screen. Categories become
 * SimpleTextItems, and services become available-service items whose missing duration or price is
 * shown as empty plain text. mapService leaves decorations empty, so applyGaps has to run over the
 * mapped list afterwards. applyGaps works by index: even indexes form the left column and get the
 * default left gap and a small right one, odd indexes get an xxs left gap and the default right
 * one, and every item gets the grid's top gap. It changes the items in place and returns the same
 * list.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service.data

import com.privovik.resources.Text
import com.privovik.squire.data.features.services.Service
import com.privovik.squire.screens.booking_flow_v3.choose_service.BookingChooseService
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceAvailableServiceItem
import com.privovik.squire.utils.durationText
import com.privovik.squire.utils.priceText
import com.privovik.squireui.list.decoration.HasDecorations
import com.privovik.squireui.list.decoration.gap.LeftGap
import com.privovik.squireui.list.decoration.gap.RightGap
import com.privovik.squireui.list.decoration.gap.TopGap
import com.privovik.squireui.widgets.SimpleTextItem

/**
 * Holds no state of its own; each call works only on its arguments.
 */
object BookingChooseServiceMapper {

    /**
     * The selected flag goes through unchanged as the item's selection.
     */
    fun mapCategory(category: BookingChooseService.ServiceCategory, selected: Boolean) =
        SimpleTextItem(category.id, category.title, selected)

    /**
     * showSelection tells the service's view to show whether it is picked.
     */
    fun mapService(service: Service, showSelection: Boolean, selected: Boolean) = BookingChooseServiceAvailableServiceItem(
        id = service.id,
        name = service.name,
        description = service.description,
        duration = service.durationText() ?: Text.PlainText(""),
        cost = service.priceText() ?: Text.PlainText(""),
        isChecked = selected,
        shouldUpdateServiceWidgetsStates = showSelection,
        decorations = emptyList(),
    )

    /**
     * Two columns: the gap between them is split, the outer sides get the full gap.
     */
    fun <T : HasDecorations> applyGaps(items: List<T>): List<T> = items.onEachIndexed { index, item ->
        item.decorations = if (index % 2 == 0) listOf(TopGap.gridGap, LeftGap.Default, RightGap.S)
        else listOf(TopGap.gridGap, LeftGap(com.privovik.squireui.R.dimen.gap_xxs), RightGap.Default)
    }
}
