/*
 * Selects one of 30 two-argument operations by the integer fixed at construction, so any one
 * instance always runs the same branch. Branches 0 and 1 cast the first argument to
 * IntrinsicMeasurable and forward an Int to one of its methods. Branch 15 copies stored card
 * details into an already-bound card input. Every other branch inflates a fixed layout from a
 * LayoutInflater and parent ViewGroup, looks up the required child views by id, throws a
 * NullPointerException naming the first missing id, then builds a binding from the cast root and
 * children. Callers must pass arguments of the runtime types the selected branch casts to.
 */
package com.stripe.android.uicore.elements.compat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.doOnNextLayout

import com.privovik.common.data.payment.cards.StripeCardInfo
import com.privovik.squire.databinding.ItemBookingCardDefaultCheckboxBinding
import com.privovik.squire.databinding.ItemBookingChooseServiceAddonsTitleBinding
import com.privovik.squire.databinding.ItemBookingChooseServiceAvailableServiceBinding
import com.privovik.squire.databinding.ItemBookingChooseServiceCategoryFilterBinding
import com.privovik.squire.databinding.ItemBookingChooseServiceLoadingBinding
import com.privovik.squire.databinding.ItemBookingChooseServiceMainServiceBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeGroupApptApptInfoBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeGroupApptApptInfoLoadingBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeGroupApptDateHeaderBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeListBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeSingleApptDateHeaderBinding
import com.privovik.squire.databinding.ItemBookingChooseTimeTimesItemShowAllButtonBinding
import com.privovik.squire.databinding.ItemBookingConfirmContactInfoBinding
import com.privovik.squire.databinding.ItemBookingConfirmPaymentMethodBinding
import com.privovik.squire.databinding.ItemBookingConfirmPaymentMethodLoadingBinding
import com.privovik.squire.databinding.ItemBookingConfirmPromoOrGiftCardBinding
import com.privovik.squire.databinding.ItemBookingConfirmShopInfoBinding
import com.privovik.squire.databinding.ItemBookingConfirmShopInfoLoadingBinding
import com.privovik.squire.databinding.ItemBookingConfirmSummaryAddCodeBinding
import com.privovik.squire.databinding.ItemBookingConfirmTosBinding
import com.privovik.squire.databinding.ItemBookingLeftRightWithIconBinding
import com.privovik.squire.databinding.ItemHomeAppointmentViewMoreBinding
import com.privovik.squire.databinding.ItemHomeGroupAppointmentPrimaryBinding
import com.privovik.squire.databinding.ItemHomeSingleAppointmentPrimaryBinding
import com.privovik.squire.databinding.ItemHomeSingleAppointmentSecondaryBinding
import com.privovik.squire.databinding.ItemOutlinedCardInputBinding
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.ServiceWidget
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.data.EditableCardInputListItem
import com.privovik.squireui.buttons.PrimaryButton
import com.privovik.squireui.databinding.ComponentItemContactInformationBinding
import com.privovik.squireui.images.SquireAvatarView
import com.privovik.squireui.indicators.SquireShimmerLayout
import com.privovik.squireui.inputs.CardValueSetter
import com.privovik.squireui.inputs.SquireCardInput
import com.privovik.squireui.inputs.SquireEmailInput
import com.privovik.squireui.inputs.SquirePhoneInput
import com.privovik.squireui.inputs.SquireTextInput
import com.privovik.squireui.list.ItemChange
import com.privovik.squireui.widgets.CardBorderLayout
import com.privovik.squireui.widgets.SelectItemWidget
import com.privovik.squireui.widgets.SquireCheckmarkView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.stripe.android.view.CardInputWidget

import adapters.ItemHolder
import androidx.compose.ui.layout.IntrinsicMeasurable
import functions.BindingFunction
import views.ViewFinder

/**
 * Two-argument function whose work is picked by [bindingType]: an intrinsic size query,
 * inflating one of the item view bindings, or filling an outlined card input.
 */
class ViewBindingFactory(
    val bindingType: Int,
) : BindingFunction {

    /**
     * Both parameters are typed Any and each branch casts them with `as`, so a mismatched pair
     * fails with ClassCastException before any work is done. The branches return unrelated types:
     * a binding, Unit, or whatever the measurable method returns. Callers must therefore cast the
     * result to the type they expect for their bindingType. Any value outside 0 to 28, negatives
     * included, goes to the else branch; bindingType 29 or -1 both inflate the
     * ItemHomeSingleAppointmentSecondaryBinding layout.
     */
    override fun invoke(
        arg1: Any,
        arg2: Any,
    ) = when (bindingType) {
        // Here the first argument must be an IntrinsicMeasurable and the second a boxed Int. A
        // null or a Long in the second slot throws at the cast, because Kotlin's `as Int` does not
        // convert between number types.
        0 -> {
            val it = arg1 as IntrinsicMeasurable
            val width = arg2 as Int
            it.L(width)
        }

        // Same argument shape as branch 0, but the Int is forwarded to a different method of the
        // measurable. Each branch's result is whatever that call returns.
        1 -> {
            val it = arg1 as IntrinsicMeasurable
            val height = arg2 as Int
            it.n(height)
        }

        // This argument pair, a LayoutInflater then the parent ViewGroup, is shared by every
        // inflating branch. Swapping the order throws ClassCastException on the first cast.
        2 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            // Passing parent with attachToRoot false lets the inflater apply the parent's layout
            // params to the root without adding it to the parent. Attaching the returned view is
            // left to the caller.
            val rootView = inflater.inflate(
                2131558669,
                parent,
                false,
            )

            // All five lookups must succeed even though the binding below receives only the root
            // and id4. Deleting any of these children from the layout makes every inflation
            // through this branch throw.
            val id = ViewFinder.findChildView<TextView?>(rootView, 2131362256)
            val id2 = ViewFinder.findChildView<TextView?>(rootView, 2131362306)
            val id3 = ViewFinder.findChildView<TextView?>(rootView, 2131362354)
            val id4 = ViewFinder.findChildView<SquireShimmerLayout?>(rootView, 2131363094)
            val id5 = ViewFinder.findChildView<TextView?>(rootView, 2131363317)

            // The check runs after all lookups rather than after each one, so every lookup is
            // always performed before any failure is reported.
            if (
                id == null || id2 == null || id3 == null ||
                id4 == null || id5 == null
            ) {
                // The `when` tests the ids in lookup order and reports only the first null one.
                // With id2 and id4 both missing, the message names only id2's resource. The
                // getResourceName call itself throws Resources.NotFoundException for an id the app
                // resources do not define.
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131362256
                            id2 == null -> 2131362306
                            id3 == null -> 2131362354
                            id4 == null -> 2131363094
                            id5 == null -> 2131363317
                            else -> 0
                        }
                    )}"
                )
            }

            // The root must actually be a MaterialCardView. A layout whose root is another type
            // passes the null checks but fails here with ClassCastException.
            ItemBookingChooseServiceLoadingBinding(
                rootView as MaterialCardView,
                id4,
            )
        }

        // Same inflate, check and build sequence as branch 2, for a layout rooted at a
        // ConstraintLayout.
        3 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558670,
                parent,
                false,
            )

            // The lookups are typed, so a child with the right id but the wrong view class is a
            // type mismatch rather than a null. ServiceWidget and CardBorderLayout are both
            // required.
            val id = ViewFinder.findChildView<View?>(rootView, 2131362037)
            val id2 = ViewFinder.findChildView<CardBorderLayout?>(rootView, 2131362147)
            val id3 = ViewFinder.findChildView<SquireCheckmarkView?>(rootView, 2131363078)
            val id4 = ViewFinder.findChildView<ServiceWidget?>(rootView, 2131363079)

            // Four children are required, but only id and id4 reach the constructor. id2 and id3
            // are checked for presence only.
            if (
                id == null || id2 == null || id3 == null ||
                id4 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131362037
                            id2 == null -> 2131362147
                            id3 == null -> 2131363078
                            id4 == null -> 2131363079
                            else -> 0
                        }
                    )}"
                )
            }

            // Argument order follows the binding constructor: the root, then the plain View, then
            // the ServiceWidget.
            ItemBookingChooseServiceMainServiceBinding(
                rootView as ConstraintLayout,
                id,
                id4,
            )
        }

        // The layout for this branch is a single view with no looked-up children, so the only
        // requirement is that its root is a ServiceWidget.
        4 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558667,
                parent,
                false,
            )

            // The platform-typed inflate result is null-checked before the cast. A null here
            // produces a NullPointerException whose message is just "rootView", not a resource
            // name.
            if (rootView == null) {
                throw NullPointerException(
                    "rootView"
                )
            }

            // The cast is the only structural check in this branch, so a layout change that alters
            // the root's class surfaces here.
            ItemBookingChooseServiceAvailableServiceBinding(
                rootView as ServiceWidget,
            )
        }

        // Same single-root pattern as branch 4; the root must be a TextView.
        5 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558666,
                parent,
                false,
            )

            if (rootView == null) {
                throw NullPointerException(
                    "rootView"
                )
            }

            // The binding wraps just the TextView root, so callers reach the text directly through
            // it.
            ItemBookingChooseServiceAddonsTitleBinding(
                rootView as TextView,
            )
        }

        // Single-root pattern again, with the root cast once and reused.
        6 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558668,
                parent,
                false,
            )

            if (rootView == null) {
                throw NullPointerException(
                    "rootView"
                )
            }

            // Casting once into a local lets the same SelectItemWidget fill both constructor slots
            // without casting twice.
            val view = rootView as SelectItemWidget;

            // The root is passed twice because the binding exposes it both as its root and as a
            // named field. Both references are the same object.
            ItemBookingChooseServiceCategoryFilterBinding(
                view,
                view,
            )
        }

        // Five children are required, and unlike branches 2 and 3 all five are passed on to the
        // binding.
        7 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558677,
                parent,
                false,
            )

            // The avatar view and the ImageView are typed distinctly. If the layout changed either
            // one to another class, that would show up as a type mismatch, not as a missing id.
            val id = ViewFinder.findChildView<SquireAvatarView?>(rootView, 2131361988)
            val id2 = ViewFinder.findChildView<TextView?>(rootView, 2131362015)
            val id3 = ViewFinder.findChildView<TextView?>(rootView, 2131362354)
            val id4 = ViewFinder.findChildView<ImageView?>(rootView, 2131362414)
            val id5 = ViewFinder.findChildView<TextView?>(rootView, 2131363090)

            if (
                id == null || id2 == null || id3 == null ||
                id4 == null || id5 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131361988
                            id2 == null -> 2131362015
                            id3 == null -> 2131362354
                            id4 == null -> 2131362414
                            id5 == null -> 2131363090
                            else -> 0
                        }
                    )}"
                )
            }

            // The constructor takes the ConstraintLayout root followed by the five children in
            // lookup order, so reordering the lookups requires reordering these arguments too.
            ItemBookingChooseTimeGroupApptApptInfoBinding(
                rootView as ConstraintLayout,
                id,
                id2,
                id3,
                id4,
                id5,
            )
        }

        // This layout has four required children, yet the binding keeps only the root and the
        // first of them.
        8 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558678,
                parent,
                false,
            )

            // id2 through id4 are looked up solely so the null check can enforce their presence in
            // the layout.
            val id = ViewFinder.findChildView<View?>(rootView, 2131362010)
            val id2 = ViewFinder.findChildView<TextView?>(rootView, 2131362015)
            val id3 = ViewFinder.findChildView<TextView?>(rootView, 2131362354)
            val id4 = ViewFinder.findChildView<TextView?>(rootView, 2131363090)

            if (
                id == null || id2 == null || id3 == null ||
                id4 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131362010
                            id2 == null -> 2131362015
                            id3 == null -> 2131362354
                            id4 == null -> 2131363090
                            else -> 0
                        }
                    )}"
                )
            }

            // Here the root is a SquireShimmerLayout rather than a ConstraintLayout. The same
            // child ids used in branch 7 are required but not stored.
            ItemBookingChooseTimeGroupApptApptInfoLoadingBinding(
                rootView as SquireShimmerLayout,
                id,
            )
        }

        // One required child, plus the root passed in two constructor slots.
        9 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558679,
                parent,
                false,
            )

            // Because this is the only lookup, the `when` below always resolves to this one id
            // whenever the check fails.
            val id = ViewFinder.findChildView<TextView?>(rootView, 2131362286)

            if (
                id == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131362286
                            else -> 0
                        }
                    )}"
                )
            }

            // rootView is passed a second time without a cast. The constructor's third parameter
            // therefore receives the same object as the cast root.
            ItemBookingChooseTimeGroupApptDateHeaderBinding(
                rootView as SquireShimmerLayout,
                id,
                rootView,
            )
        }

        // Unlike every other inflating branch, this one delegates entirely to the binding class's
        // own static inflate. There is no local lookup or null check, and any failure comes from
        // that method.
        10 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            ItemBookingChooseTimeListBinding.inflate(
                inflater,
                parent,
            )
        }

        // The root is cast to ConstraintLayout before the child lookup, so a wrong root type fails
        // with ClassCastException even if the child is present.
        11 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558684,
                parent,
                false,
            )

            // This early cast means the lookup below still uses rootView, while the constructor
            // uses the cast reference; both refer to the same view.
            val layout = rootView as ConstraintLayout

            val id = ViewFinder.findChildView<TextView?>(rootView, 2131363255)

            if (
                id == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131363255
                            else -> 0
                        }
                    )}"
                )
            }

            ItemBookingChooseTimeTimesItemShowAllButtonBinding(
                layout,
                id,
            )
        }

        // Four children are required, and all four are passed on, interleaving TextViews with
        // SquireShimmerLayouts.
        12 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558681,
                parent,
                false,
            )

            val id = ViewFinder.findChildView<TextView?>(rootView, 2131362286)
            val id2 = ViewFinder.findChildView<SquireShimmerLayout?>(rootView, 2131362287)
            val id3 = ViewFinder.findChildView<TextView?>(rootView, 2131362306)
            val id4 = ViewFinder.findChildView<SquireShimmerLayout?>(rootView, 2131362310)

            if (
                id == null || id2 == null || id3 == null ||
                id4 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131362286
                            id2 == null -> 2131362287
                            id3 == null -> 2131362306
                            id4 == null -> 2131362310
                            else -> 0
                        }
                    )}"
                )
            }

            // Argument order matches lookup order: the root, then id through id4.
            ItemBookingChooseTimeSingleApptDateHeaderBinding(
                rootView as ConstraintLayout,
                id,
                id2,
                id3,
                id4,
            )
        }

        // Single-root pattern; the inflated layout must be a CheckBox itself.
        13 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558648,
                parent,
                false,
            )

            if (rootView == null) {
                throw NullPointerException(
                    "rootView"
                )
            }

            // The binding holds only the CheckBox, so its checked state is read and set through
            // the root.
            ItemBookingCardDefaultCheckboxBinding(
                rootView as CheckBox,
            )
        }

        // Six children are required, but only the SquireCardInput is kept. Branch 15 reads that
        // card input back from this binding type.
        14 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558719,
                parent,
                false,
            )

            // Several ImageViews and TextViews are required only for presence. Removing any of
            // them from the layout breaks this branch even though no code here uses them
            // afterwards.
            val id = ViewFinder.findChildView<ImageView?>(rootView, 2131361917)
            val id2 = ViewFinder.findChildView<TextView?>(rootView, 2131361919)
            val id3 = ViewFinder.findChildView<ImageView?>(rootView, 2131362722)
            val id4 = ViewFinder.findChildView<SquireCardInput?>(rootView, 2131363159)
            val id5 = ViewFinder.findChildView<TextView?>(rootView, 2131363317)
            val id6 = ViewFinder.findChildView<ImageView?>(rootView, 2131363404)

            if (
                id == null || id2 == null || id3 == null ||
                id4 == null || id5 == null || id6 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131361917
                            id2 == null -> 2131361919
                            id3 == null -> 2131362722
                            id4 == null -> 2131363159
                            id5 == null -> 2131363317
                            id6 == null -> 2131363404
                            else -> 0
                        }
                    )}"
                )
            }

            // The card input is the second constructor argument, matching the `cardInput` property
            // that branch 15 reads.
            ItemOutlinedCardInputBinding(
                rootView as MaterialCardView,
                id4,
            )
        }

        // Arguments here are an ItemHolder and an ItemChange, not an inflater pair. The second
        // argument is cast but not otherwise used.
        15 -> {
            val holder = arg1 as ItemHolder
            val item = arg2 as ItemChange

            // The holder's item must be an EditableCardInputListItem. When its cardInfo is null
            // the branch does nothing and just returns Unit.
            if ((holder.item as EditableCardInputListItem).cardInfo != null) {
                // The non-null assertion repeats the property read checked just above. If cardInfo
                // could change between the two reads, the `!!` would throw.
                val cardInfo: StripeCardInfo = (holder.item as EditableCardInputListItem).cardInfo!!
                // This expects holder.binding to be the ItemOutlinedCardInputBinding that branch
                // 14 builds. Any other binding type throws ClassCastException here.
                val cardInput = (holder.binding as ItemOutlinedCardInputBinding).cardInput
                val number = cardInfo.number
                val postalCode = cardInfo.postalCode
                // The Stripe CardInputWidget is reached through the SquireCardInput's own binding.
                // It is both the layout-readiness probe below and the first argument to the
                // setter.
                val widget: CardInputWidget = cardInput.binding.cardInputWidget
                // The setter captures every card field now. A deferred invocation therefore
                // applies the values read at bind time, even if the item changes before layout
                // happens.
                val setter = CardValueSetter(
                    widget,
                    number,
                    cardInfo.expMonth,
                    cardInfo.expYear,
                    cardInput,
                    cardInfo.cvc,
                    postalCode,
                )
                // The widget must be laid out before the card value can be applied.
                if (widget.width > 0) {
                    // A width above zero means the widget has already been measured and laid out,
                    // so the values are applied immediately during binding.
                    setter.invoke()
                } else {
                    // On a freshly inflated card, width is still 0, so the setter is registered
                    // with doOnNextLayout. That runs it once after the next layout pass and then
                    // removes the listener.
                    widget.doOnNextLayout { setter.invoke() }
                }
            }

            // The explicit Unit makes the branch's value Unit whether or not the card info was
            // present.
            Unit
        }

        // This is the largest check in the file, with eleven required children, yet only five of
        // them reach the binding.
        16 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558686,
                parent,
                false,
            )

            // The two Guidelines and several TextViews are looked up only to enforce their
            // presence, and the null check rejects the layout if any is absent.
            val id = ViewFinder.findChildView<View?>(rootView, 2131362145)
            val id2 = ViewFinder.findChildView<View?>(rootView, 2131362146)
            val id3 = ViewFinder.findChildView<TextView?>(rootView, 2131362372)
            val id4 = ViewFinder.findChildView<TextView?>(rootView, 2131362374)
            val id5 = ViewFinder.findChildView<TextView?>(rootView, 2131362531)
            val id6 = ViewFinder.findChildView<TextView?>(rootView, 2131362532)
            val id7 = ViewFinder.findChildView<Guideline?>(rootView, 2131362717)
            val id8 = ViewFinder.findChildView<Guideline?>(rootView, 2131362718)
            val id9 = ViewFinder.findChildView<TextView?>(rootView, 2131362933)
            val id10 = ViewFinder.findChildView<TextView?>(rootView, 2131362935)
            val id11 = ViewFinder.findChildView<TextView?>(rootView, 2131363317)

            // Every one of the eleven lookups must be non-null. The message names whichever
            // missing id comes first in the order below.
            if (
                id == null || id2 == null || id3 == null ||
                id4 == null || id5 == null || id6 == null ||
                id7 == null || id8 == null || id9 == null ||
                id10 == null || id11 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131362145
                            id2 == null -> 2131362146
                            id3 == null -> 2131362372
                            id4 == null -> 2131362374
                            id5 == null -> 2131362531
                            id6 == null -> 2131362532
                            id7 == null -> 2131362717
                            id8 == null -> 2131362718
                            id9 == null -> 2131362933
                            id10 == null -> 2131362935
                            id11 == null -> 2131363317
                            else -> 0
                        }
                    )}"
                )
            }

            // The constructor receives id, id2, id3, id5 and id9 after the root. id4, id6, id7,
            // id8, id10 and id11 are skipped, so the constructor order does not follow lookup
            // order.
            ItemBookingConfirmContactInfoBinding(
                rootView as ConstraintLayout,
                id,
                id2,
                id3,
                id5,
                id9,
            )
        }

        // Four children are required, and all four are passed on with the ConstraintLayout root.
        17 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558687,
                parent,
                false,
            )

            // Two ImageViews and two TextViews alternate in lookup order, and the constructor
            // takes them in that same order.
            val id = ViewFinder.findChildView<ImageView?>(rootView, 2131362194)
            val id2 = ViewFinder.findChildView<TextView?>(rootView, 2131362360)
            val id3 = ViewFinder.findChildView<ImageView?>(rootView, 2131362585)
            val id4 = ViewFinder.findChildView<TextView?>(rootView, 2131363317)

            if (
                id == null || id2 == null || id3 == null ||
                id4 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131362194
                            id2 == null -> 2131362360
                            id3 == null -> 2131362585
                            id4 == null -> 2131363317
                            else -> 0
                        }
                    )}"
                )
            }

            // The constructor order mirrors the lookups: root, id, id2, id3, id4.
            ItemBookingConfirmPaymentMethodBinding(
                rootView as ConstraintLayout,
                id,
                id2,
                id3,
                id4,
            )
        }

        // Single-root pattern with the root passed twice.
        18 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558688,
                parent,
                false,
            )

            if (rootView == null) {
                throw NullPointerException(
                    "rootView"
                )
            }

            // Both constructor slots receive the same SquireShimmerLayout instance, the second as
            // the uncast reference.
            ItemBookingConfirmPaymentMethodLoadingBinding(
                rootView as SquireShimmerLayout,
                rootView,
            )
        }

        // Four Material text and image children are required, and all are passed on to the
        // binding.
        19 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558690,
                parent,
                false,
            )

            // The lookups use MaterialTextView and AppCompatImageView types. Branch 20 requires
            // the same four ids inside a differently rooted layout.
            val id = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131363101)
            val id2 = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131363103)
            val id3 = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131363111)
            val id4 = ViewFinder.findChildView<AppCompatImageView?>(rootView, 2131363113)

            if (
                id == null || id2 == null || id3 == null ||
                id4 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131363101
                            id2 == null -> 2131363103
                            id3 == null -> 2131363111
                            id4 == null -> 2131363113
                            else -> 0
                        }
                    )}"
                )
            }

            // Root first, then the four children in lookup order.
            ItemBookingConfirmShopInfoBinding(
                rootView as ConstraintLayout,
                id,
                id2,
                id3,
                id4,
            )
        }

        // This branch casts the root early, requires the same four ids as branch 19, and yet
        // builds its binding from the root alone.
        20 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558691,
                parent,
                false,
            )

            // The early cast means a non-shimmer root fails with ClassCastException before the
            // child check runs.
            val layout = rootView as SquireShimmerLayout

            // These four lookups serve only the presence check. The binding below receives only
            // the layout.
            val id = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131363101)
            val id2 = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131363103)
            val id3 = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131363111)
            val id4 = ViewFinder.findChildView<AppCompatImageView?>(rootView, 2131363113)

            if (
                id == null || id2 == null || id3 == null ||
                id4 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131363101
                            id2 == null -> 2131363103
                            id3 == null -> 2131363111
                            id4 == null -> 2131363113
                            else -> 0
                        }
                    )}"
                )
            }

            // Both slots receive the same cast root, as in branch 18.
            ItemBookingConfirmShopInfoLoadingBinding(
                layout,
                layout,
            )
        }

        // One required TextView, with a LinearLayout as the root.
        21 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558692,
                parent,
                false,
            )

            val id = ViewFinder.findChildView<TextView?>(rootView, 2131361885)

            if (
                id == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131361885
                            else -> 0
                        }
                    )}"
                )
            }

            // The binding keeps the LinearLayout root and the single TextView.
            ItemBookingConfirmSummaryAddCodeBinding(
                rootView as LinearLayout,
                id,
            )
        }

        // Single-root pattern; the layout's root must be a TextView.
        22 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558693,
                parent,
                false,
            )

            if (rootView == null) {
                throw NullPointerException(
                    "rootView"
                )
            }

            // The binding wraps only the TextView root.
            ItemBookingConfirmTosBinding(
                rootView as TextView,
            )
        }

        // This branch builds a binding from the squireui module rather than the screen module. It
        // takes the same inflater and parent pair as the other inflating branches.
        23 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558450,
                parent,
                false,
            )

            // The four required inputs differ in type: an email input, two text inputs and a phone
            // input. A layout swapping one input class for another fails the typed lookup.
            val id = ViewFinder.findChildView<SquireEmailInput?>(rootView, 2131362373)
            val id2 = ViewFinder.findChildView<SquireTextInput?>(rootView, 2131362496)
            val id3 = ViewFinder.findChildView<SquireTextInput?>(rootView, 2131362633)
            val id4 = ViewFinder.findChildView<SquirePhoneInput?>(rootView, 2131362934)

            if (
                id == null || id2 == null || id3 == null ||
                id4 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131362373
                            id2 == null -> 2131362496
                            id3 == null -> 2131362633
                            id4 == null -> 2131362934
                            else -> 0
                        }
                    )}"
                )
            }

            // Root first, then the four inputs in lookup order.
            ComponentItemContactInformationBinding(
                rootView as ConstraintLayout,
                id,
                id2,
                id3,
                id4,
            )
        }

        // Three required children, all passed on with the LinearLayout root.
        24 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558694,
                parent,
                false,
            )

            // The ImageView id is shared with branch 17's third lookup, but it is resolved within
            // this layout only.
            val id = ViewFinder.findChildView<ImageView?>(rootView, 2131362585)
            val id2 = ViewFinder.findChildView<TextView?>(rootView, 2131362637)
            val id3 = ViewFinder.findChildView<TextView?>(rootView, 2131363012)

            if (
                id == null || id2 == null || id3 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131362585
                            id2 == null -> 2131362637
                            id3 == null -> 2131363012
                            else -> 0
                        }
                    )}"
                )
            }

            // Root first, then the ImageView and the two TextViews in lookup order.
            ItemBookingLeftRightWithIconBinding(
                rootView as LinearLayout,
                id,
                id2,
                id3,
            )
        }

        // Two required TextViews under a LinearLayout root.
        25 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558689,
                parent,
                false,
            )

            // With two lookups, the failure message names the first id if both are missing.
            val id = ViewFinder.findChildView<TextView?>(rootView, 2131362640)
            val id2 = ViewFinder.findChildView<TextView?>(rootView, 2131363017)

            if (
                id == null || id2 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131362640
                            id2 == null -> 2131363017
                            else -> 0
                        }
                    )}"
                )
            }

            // Root, then id, then id2, matching lookup order.
            ItemBookingConfirmPromoOrGiftCardBinding(
                rootView as LinearLayout,
                id,
                id2,
            )
        }

        // Single-root pattern with the root passed twice.
        26 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558709,
                parent,
                false,
            )

            if (rootView == null) {
                throw NullPointerException(
                    "rootView"
                )
            }

            // The same TextView instance fills both constructor slots.
            ItemHomeAppointmentViewMoreBinding(
                rootView as TextView,
                rootView,
            )
        }

        // Six required children under a MaterialCardView root, and all six are passed on.
        27 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558716,
                parent,
                false,
            )

            // The PrimaryButton, avatar, text and image lookups are all typed, and any mismatch or
            // absence stops the binding being built.
            val id = ViewFinder.findChildView<PrimaryButton?>(rootView, 2131361851)
            val id2 = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131361900)
            val id3 = ViewFinder.findChildView<SquireAvatarView?>(rootView, 2131362007)
            val id4 = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131362015)
            val id5 = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131363111)
            val id6 = ViewFinder.findChildView<AppCompatImageView?>(rootView, 2131363112)

            if (
                id == null || id2 == null || id3 == null ||
                id4 == null || id5 == null || id6 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131361851
                            id2 == null -> 2131361900
                            id3 == null -> 2131362007
                            id4 == null -> 2131362015
                            id5 == null -> 2131363111
                            id6 == null -> 2131363112
                            else -> 0
                        }
                    )}"
                )
            }

            // The root is not first here: the constructor takes id6 first, then id and id3, the
            // cast root, and then id2, id4 and id5. Reordering lookups requires rechecking this
            // argument list against the constructor.
            ItemHomeSingleAppointmentPrimaryBinding(
                id6,
                id,
                id3,
                rootView as MaterialCardView,
                id2,
                id4,
                id5,
            )
        }

        // Same shape as branch 27, with a different layout and a partly different set of ids.
        28 -> {
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558712,
                parent,
                false,
            )

            // id5 is the avatar here, whereas branch 27 had the avatar in third position, so the
            // two branches cannot share argument lists.
            val id = ViewFinder.findChildView<PrimaryButton?>(rootView, 2131361851)
            val id2 = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131361900)
            val id3 = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131361950)
            val id4 = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131361972)
            val id5 = ViewFinder.findChildView<SquireAvatarView?>(rootView, 2131362699)
            val id6 = ViewFinder.findChildView<AppCompatImageView?>(rootView, 2131363112)

            if (
                id == null || id2 == null || id3 == null ||
                id4 == null || id5 == null || id6 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131361851
                            id2 == null -> 2131361900
                            id3 == null -> 2131361950
                            id4 == null -> 2131361972
                            id5 == null -> 2131362699
                            id6 == null -> 2131363112
                            else -> 0
                        }
                    )}"
                )
            }

            // Order is id6, id, the avatar id5, the cast root, then the three text views id2, id3
            // and id4.
            ItemHomeGroupAppointmentPrimaryBinding(
                id6,
                id,
                id5,
                rootView as MaterialCardView,
                id2,
                id3,
                id4,
            )
        }

        else -> {
            // This is the fallback for every bindingType outside 0 to 28. Any unexpected selector
            // still expects an inflater and parent, and builds this binding.
            val inflater = arg1 as LayoutInflater
            val parent = arg2 as ViewGroup

            val rootView = inflater.inflate(
                2131558717,
                parent,
                false,
            )

            // Four children are required, and all four are passed on to the binding.
            val id = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131361946)
            val id2 = ViewFinder.findChildView<SquireAvatarView?>(rootView, 2131362007)
            val id3 = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131362015)
            val id4 = ViewFinder.findChildView<MaterialTextView?>(rootView, 2131363111)

            if (
                id == null || id2 == null || id3 == null ||
                id4 == null
            ) {
                throw NullPointerException(
                    "Missing required view with ID: ${rootView.resources.getResourceName(
                        when {
                            id == null -> 2131361946
                            id2 == null -> 2131362007
                            id3 == null -> 2131362015
                            id4 == null -> 2131363111
                            else -> 0
                        }
                    )}"
                )
            }

            // The avatar id2 comes before the cast root, followed by id, id3 and id4. The
            // constructor order again differs from lookup order.
            ItemHomeSingleAppointmentSecondaryBinding(
                id2,
                rootView as MaterialCardView,
                id,
                id3,
                id4,
            )
        }
    }
}
