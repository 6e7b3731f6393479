/*
 * Handles a category pick from the category widget by sending the chosen item's id to the fragment
 * as a message, then collapsing the widget. In the block passed to collapse, it runs
 * fragment.update() only if the fragment has a pending update.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_service

import com.privovik.squire.databinding.FragmentBookingChooseServiceBinding
import com.privovik.squireui.widgets.SelectItemWidget
import com.privovik.squireui.widgets.SimpleTextItem

class BookingChooseServiceCategoryItemSelectedListener(
    val binding: FragmentBookingChooseServiceBinding,
    val fragment: BookingChooseServiceFragment
) : SelectItemWidget.OnItemSelected {
    override fun onItemSelected(item: SimpleTextItem) {
        binding.categoryWidget.apply {
            // A pick made in any other state is ignored entirely.
            if (state == SelectItemWidget.State.EXPANDED) {
                fragment.sendMessage(BookingChooseService.Msg.OnCategorySelected(item.id))
                collapse {
                    if (fragment.hasPendingUpdate) {
                        fragment.update()
                    }
                }
            }
        }
    }
}
