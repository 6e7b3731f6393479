package com.privovik.squire.screens.booking_flow_v3.choose_service

import androidx.core.view.isInvisible
import com.privovik.squire.R
import com.privovik.squire.databinding.FragmentBookingChooseServiceBinding
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.BookingChooseServiceAvailableServiceItem
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.ServiceWidget
import com.privovik.squireui.list.SquireListItem
import com.privovik.squireui.utils.awaitAnimatorEnd
import com.privovik.squireui.utils.awaitLayout
import com.privovik.squireui.widgets.CardBorderLayout
import com.privovik.squireui.widgets.SquireCheckmarkView
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

context(fragment: BookingChooseServiceFragment)
internal suspend fun runSelectingServiceAnimation(
    binding: FragmentBookingChooseServiceBinding,
    newSelectedServiceItem: BookingChooseServiceAvailableServiceItem,
    newSelectedServiceViewListItems: List<SquireListItem>,
) = coroutineScope {
    // region Precheck
    // Prepare for animation
    fragment.isAnimatingServiceSelection = true

    // Turn off animations when we're ready to do the diff
    val itemAnimator = binding.serviceList.itemAnimator
    // Item animations stay off until the new list has been shown; the saved animator is put back
    // only at the very end.
    binding.serviceList.itemAnimator = null

    // Now, get the current list items and find the ServiceItem that matches the new selected
    // service item
    val workingAdapter = fragment.viewDataBinding.serviceList.adapter.items

    // Index is -1 when the selected item is not in the current list, and then no category view is
    // looked up.
    val currentAdapterSelectedServiceItemIndex =
        workingAdapter.indexOfFirst { it is BookingChooseServiceAvailableServiceItem && it.id == newSelectedServiceItem.id }

    val category =
        if (currentAdapterSelectedServiceItemIndex >= 0) {

            // Null when no ViewHolder is bound at that index, e.g. the row is scrolled off screen,
            // which also skips the selection animation.
            fragment
                .viewDataBinding
                .serviceList
                .I(
                    currentAdapterSelectedServiceItemIndex,
                )
                ?.itemView as ServiceWidget?
        } else {
            null
        }

    // If we don't have a category, there's no reason to animate
    val performAnimation = category != null
    // endregion

    // region Do Animation
    if (performAnimation) {

        // Mark new selection
        fragment.newSelectedService = newSelectedServiceItem

        // Safe to force here because performAnimation is true only when category is non-null.
        fragment.selectedServiceTopLeftPoint = category!!.topLeftPoint

        binding.animatableServiceView.setState(ServiceWidget.State.Selected(true))

        // Lets the selected state show on the animatable view before the list starts fading out.
        delay(150)
    }

    val listFadeOutJob =
        async {
            fragment.listFadeOut(
                binding = binding,
            )
        }

    val animatableServiceItemViewShiftJob =
        if (performAnimation) {
            // Secondary Animations
            async {
                fragment.animatableServiceViewFadeOut(
                    binding = binding,
                )
            }
        } else {
            null
        }

    // Wait for all animations to complete
    listFadeOutJob.join()
    // Both fade-outs must finish before the items are replaced, so the swap is never visible.
    animatableServiceItemViewShiftJob?.await()

    // We replace the adapter source
    binding.serviceList.submitItems(
        newSelectedServiceViewListItems,
        null,
    )

    // Let's allow the recycler view to do any work that will automatically happen
    binding.serviceList.awaitLayout()

    // Short pause after the first layout pass before scrolling to the top.
    delay(50)

    // Scrolls to position 0, where the selected service sits in the new list.
    binding.serviceList.m0(0)

    // Ensure that RecyclerView layout is complete
    binding.serviceList.awaitLayout()

    // Get the animatable CardBorderLayout from the ViewHolder result (selected service index, 0).
    val selectedServiceViewHolder = binding.serviceList.I(0)!!
    val selectedServiceViewHolderView = selectedServiceViewHolder.itemView

    val newAnimatableServiceView =
        selectedServiceViewHolderView.findViewById<CardBorderLayout>(R.id.service_item_view_container)

    val newAnimatableCheckmarkView =
        selectedServiceViewHolderView.findViewById<SquireCheckmarkView>(R.id.checkmark_view)

    // Cleared before the scale-in, so the flag no longer covers the scale-in, pause or border
    // stages.
    fragment.isAnimatingServiceSelection = false
        newAnimatableServiceView.setBorderEnabled(false)
        newAnimatableServiceView.isInvisible = false

        // Starting values for the scale-in: the card grows from 0.9 to 1 and the checkmark from 0
        // to full size.
        newAnimatableServiceView.scaleX = 0.9f
        newAnimatableServiceView.scaleY = 0.9f
        newAnimatableCheckmarkView.scaleX = 0f
        newAnimatableCheckmarkView.scaleY = 0f

        // asynchronously scale in selected service
        val selectedServiceScaleInJob =
            async {
                fragment.selectedServiceViewFadeAndScaleIn(
                    selectedServiceView = newAnimatableServiceView,
                )
            }

        // asynchronously scale in check mark
        val checkmarkScaleInJob =
            async {
                fragment.checkmarkScaleIn(
                    checkmarkView = newAnimatableCheckmarkView,
                )
            }

        // asynchronously fade in list
        val listFadeInJob =
            async {
                fragment.listFadeIn(
                    binding = binding,
                )
            }

        // Wait for all animations to complete
        selectedServiceScaleInJob.join()
        // Scale-in, checkmark and list fade-in run together; all three are awaited before the
        // border animation starts.
        checkmarkScaleInJob.await()
        listFadeInJob.await()

    // Wait before starting line animation
    delay(700)

    // The border stays off through the scale-in and is enabled only just before its own animation
    // runs.
    newAnimatableServiceView.setBorderEnabled(
        enabled = true,
    )
    // Start border animation and wait for it to end
    with(newAnimatableServiceView.borderAnimator) {
        start()

        awaitAnimatorEnd()
    }
    // endregion

    // Restore animations on RecyclerView
    binding.serviceList.itemAnimator = itemAnimator
}
