/*
 * Stands in for many bottom-sheet fragment callbacks with one Action type, where the integer kind
 * fixed at construction decides what invoke does. Depending on the kind, invoke builds the cart's
 * UI helper objects, dispatches a cart message, reads a state value, or wires the view's
 * listeners. Helpers built here receive further instances of this class with other kinds, so kinds
 * 0 and 3 hand out callbacks of kinds 1, 2, 7 and 8. invoke returns whatever the chosen branch
 * yields, so its result type differs by kind.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import actions.Action
import com.privovik.common.insets.applyInsetsMargin
import com.privovik.common.insets.applyInsetsPadding
import com.privovik.common.presentation.fragments.bottom_sheet.logic.NestedScrollingBottomSheetBehavior
import com.privovik.squireui.widgets.async.AsyncViewStub

/**
 * Any kind outside 0 to 7 falls to the else branch and dispatches OnCartMinimized, which is how
 * kind 8 is handled.
 */
class BookingCartBottomSheetCallback(
    private val fragment: BookingCartBottomSheetFragment,
    private val kind: Int
) : Action {
    override operator fun invoke() =
        when (kind) {
            0 -> {
                // Needs fragment.behavior and contentView to be non-null and behavior to be a
                // NestedScrollingBottomSheetBehavior, otherwise the !! or the cast throws; kinds 7
                // and 8 given here dispatch expand and minimize.
                BookingCartUIHelperBehaviour(
                    fragment.behavior!! as NestedScrollingBottomSheetBehavior,
                    fragment.binding,
                    listOf(
                        fragment.binding.cartContentContainer,
                        fragment.binding.cartItemsContainer,
                        fragment.binding.cartSummaryContainer
                    ),
                    BookingCartBottomSheetCallback(fragment, 7),
                    BookingCartBottomSheetCallback(fragment, 8),
                    BookingCartBottomSheetHandler(fragment, 2),
                    fragment.binding.cartBackground,
                    fragment.contentView!!,
                    BookingCartBottomSheetCallback(fragment, 1)
                )
            }
            // Throws if the fragment's uiHelperEnable is still null when this kind runs.
            1 -> fragment.uiHelperEnable!!.enableState
            2 -> fragment.dispatch(BookingCart.Msg.OnAddGuestClicked())
            3 -> BookingCartUIHelperRenderer(
                fragment.behavior!! as NestedScrollingBottomSheetBehavior,
                fragment.binding,
                BookingCartBottomSheetCallback(fragment, 2),
                BookingCartBottomSheetProvider(fragment, 0),
                BookingCartBottomSheetHandler(fragment, 0)
            )
            4 -> BookingCartUIHelperEnable(fragment.binding)
            // The cast throws if the fragment's view is null or is not an AsyncViewStub.
            5 -> fragment.view as AsyncViewStub
            6 -> fragment.binding.run {
                minimizeButton.setOnClickListener(BookingCartClickListener(fragment, 0))
                topBar.applyInsetsPadding()
                bottomBar.applyInsetsMargin()
                buyButton.setOnClickListener(BookingCartClickListener(fragment, 1))
                buyButton.setOnTouchListener(BookingCartTouchListener(fragment, this))
                addItemButton.setOnClickListener(BookingCartClickListener(fragment, 2))
                applyGiftCardButton.setOnClickListener(BookingCartClickListener(fragment, 3))
                applyDiscountButton.setOnClickListener(BookingCartClickListener(fragment, 4))
                viewPolicyButton.setOnClickListener(BookingCartClickListener(fragment, 5))
                // Called last, after insets and every listener are applied, so the postponed enter
                // transition starts only on a fully wired view.
                fragment.startPostponedEnterTransition()
            }
            7 -> fragment.dispatch(BookingCart.Msg.OnCartExpanded)
            else -> fragment.dispatch(BookingCart.Msg.OnCartMinimized)
        }
}
