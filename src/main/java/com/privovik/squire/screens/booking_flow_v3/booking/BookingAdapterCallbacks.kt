/*
 * Packs many unrelated one-argument callbacks into one function class, with caseId fixing the
 * behaviour at construction. Case 0 updates the last appointment order of a BookingOrderSelection
 * and returns the new selection. The view-holder cases (1, 9, 10 and the default) attach click,
 * slider, text and phone listeners to a binding, then register a bind action. The other cases cast
 * the argument, sometimes convert or unwrap it, pass it to callback and return Unit. The
 * argument's runtime type must match what the chosen case casts to, or a ClassCastException is
 * thrown.
 */
package com.privovik.squire.screens.booking_flow_v3.booking

import android.util.TypedValue
import androidx.activity.result.ActivityResult
import binders.ItemBinder
import com.privovik.splash.environment_switcher.ApptReviewsClickAction
import com.privovik.squire.databinding.ItemBookingChooseServiceCategoryFilterBinding
import com.privovik.squire.databinding.ItemBookingThankYouTaxesAndFeesBinding
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.privovik.squire.screens.booking_flow_v3.cart.BottomSheetCallback
import com.privovik.squire.screens.booking_flow_v3.choose_service.adapter.`DelegatesKt$bookingChooseServiceCategoryFilterDelegate$2$1`
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.`ContactInformationListItemKt$contactInformationDelegate$lambda$12$lambda$5$$inlined$addTextChangedListener$default$1`
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.`ContactInformationListItemKt$contactInformationDelegate$lambda$12$lambda$5$$inlined$addTextChangedListener$default$2`
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.`ContactInformationListItemKt$contactInformationDelegate$lambda$12$lambda$5$$inlined$addTextChangedListener$default$3`
import com.privovik.squire.screens.booking_flow_v3.thank_you.adapter.ThankYouClickListener
import com.privovik.squireui.databinding.ComponentItemContactInformationBinding
import com.privovik.squireui.databinding.ComponentPrimaryButtonIndicatorBinding
import com.privovik.squireui.inputs.SquirePhoneInput
import com.stripe.android.customersheet.u_2
import com.stripe.android.paymentsheet.model.PaymentSelection
import com.stripe.android.paymentsheet.n_2
import com.stripe.android.paymentsheet.paymentdatacollection.cvcrecollection.v_2
import holders.HolderBinder
import logging.Logger
import viewholders.ItemHolder

/**
 * Every case calls callback, but only case 0 uses its return value, which must then be an
 * ApptOrderSelection.
 */
class BookingAdapterCallbacks(
    val callback: (Any) -> Any,
    val caseId: Int,
) : (Any?) -> Any {

    override fun invoke(p0: Any?): Any {
        when (caseId) {
            0 -> {
                // Applies the callback to the last appointment order, creating one if there is none.
                val selection = p0 as BookingOrderSelection
                val apptsInfo = selection.apptsInfo
                // index matters only in the non-empty branch. For example, with three orders index
                // is 2. When apptsInfo is null the fallback 0 is never read.
                val index = apptsInfo?.apptsOrders?.lastIndex ?: 0

                val newApptsInfo = if (apptsInfo == null) {
                    @Suppress("UNCHECKED_CAST")
                    BookingOrderSelection.ApptsInfo(
                        listOf(callback(BookingOrderSelection.ApptOrderSelection()))
                            as List<BookingOrderSelection.ApptOrderSelection>
                    )
                } else {
                    val apptsOrders = apptsInfo.apptsOrders

                    // An empty list has lastIndex -1, which no element would match, so this branch
                    // adds one new order passed through callback instead.
                    if (apptsOrders.isEmpty()) {
                        Logger.instance.log("apptsOrders was empty, adding new ApptOrderSelection...")

                        @Suppress("UNCHECKED_CAST")
                        BookingOrderSelection.ApptsInfo.of(
                            listOf(callback(BookingOrderSelection.ApptOrderSelection()))
                                as List<BookingOrderSelection.ApptOrderSelection>
                        )
                    } else {
                        // Rebuilds the list and replaces only the element at index. For example,
                        // orders [A, B, C] become [A, B, callback(C)].
                        BookingOrderSelection.ApptsInfo.of(apptsOrders.mapIndexed { i, apptOrder ->
                            if (i == index) {
                                callback(apptOrder) as BookingOrderSelection.ApptOrderSelection
                            } else {
                                apptOrder
                            }
                        })
                    }
                }
                // copy keeps every other field of the selection unchanged.
                return selection.copy(apptsInfo = newApptsInfo)
            }
            1 -> {
                val itemHolder = p0 as ItemHolder

                // The platform-fee value and the learn-more icon share this one listener instance.
                // The state and city fee values each get their own ThankYouClickListener, set
                // apart by its last argument.
                val onClickListener = ApptReviewsClickAction(itemHolder, 25)
                val binding = itemHolder.binding as ItemBookingThankYouTaxesAndFeesBinding
                binding.bookingThankYouPlatformFeeValue.setOnClickListener(onClickListener)
                binding.bookingThankYouSquireFeeLearnMoreIcon.setOnClickListener(onClickListener)
                binding.bookingThankYouStateFeesValue.setOnClickListener(
                    ThankYouClickListener(callback, itemHolder, 0)
                )

                binding.bookingThankYouCityFeesValue.setOnClickListener(
                    ThankYouClickListener(callback, itemHolder, 1)
                )
                itemHolder.bind(HolderBinder(itemHolder, 13))
                return Unit
            }
            // Cases 2 to 5 convert the argument with the u_2 function matching its type and
            // forward the result. Cases 2 and 5 accept a null argument.
            2 -> {
                callback(u_2.f_2(p0 as PaymentSelection?))
                return Unit
            }
            3 -> {
                callback(u_2.g_2(p0 as n_2))
                return Unit
            }
            4 -> {
                callback(u_2.a_2(p0 as com.stripe.android.lpmfoundations.luxe.d_2))
                return Unit
            }
            5 -> {
                callback(u_2.e_2(p0 as com.stripe.android.paymentsheet.forms.b_2?))
                return Unit
            }
            // Cases 6, 11 and 12 forward the String unchanged.
            6 -> {
                callback(p0 as String)
                return Unit
            }
            // Wraps the String in v_2 before forwarding it.
            7 -> {
                callback(v_2(p0 as String))
                return Unit
            }
            // Only an ActivityResult that carries an Intent reaches callback. A result whose data
            // is null is dropped without any call.
            8 -> {
                (p0 as ActivityResult).data?.let { data -> callback(data) }
                return Unit
            }
            9 -> {
                val itemHolder = p0 as ItemHolder

                // A fresh two-element array is created on each setup and shared with the slider
                // listener, so each holder gets its own mutable slots, which start at 0.
                val selectedBarberIndex = IntArray(2)

                (itemHolder.binding as ItemBookingChooseServiceCategoryFilterBinding)
                    .bookingChooseServiceCategoryFilterSlider
                    .setSelectedListener(
                        `DelegatesKt$bookingChooseServiceCategoryFilterDelegate$2$1`(
                            itemHolder,
                            selectedBarberIndex,
                            callback,
                        )
                    )

                itemHolder.bind(HolderBinder(itemHolder, 20))
                return Unit
            }
            10 -> {
                val itemHolder = p0 as ItemHolder
                val binding = itemHolder.binding as ComponentItemContactInformationBinding

                // First name, last name and email each get their own text watcher, all wrapping
                // the same callback.
                binding.contactInformationFirstName.input.addTextChangedListener(
                    `ContactInformationListItemKt$contactInformationDelegate$lambda$12$lambda$5$$inlined$addTextChangedListener$default$1`(
                        callback
                    )
                )
                binding.contactInformationLastName.input.addTextChangedListener(
                    `ContactInformationListItemKt$contactInformationDelegate$lambda$12$lambda$5$$inlined$addTextChangedListener$default$2`(
                        callback
                    )
                )

                // Phone changes reach callback through BottomSheetCallback with id 19, not through
                // a text watcher.
                val phoneChangeListener = BottomSheetCallback(callback, 19)
                val phoneInput: SquirePhoneInput = binding.contactInformationPhoneInput
                phoneInput.setOnPhoneChangeListener(phoneChangeListener)

                val resources = itemHolder.context.resources
                // Caps the country list at 200dp converted to pixels and truncated. For example,
                // at a display density of 3.0 this is 600 px.
                phoneInput.setCountriesInputMaxHeight(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, resources.displayMetrics).toInt()
                )

                binding.contactInformationEmail.input.addTextChangedListener(
                    `ContactInformationListItemKt$contactInformationDelegate$lambda$12$lambda$5$$inlined$addTextChangedListener$default$3`(
                        callback
                    )
                )

                itemHolder.bind(ItemBinder(itemHolder, 4))
                return Unit
            }
            11 -> {
                callback(p0 as String)
                return Unit
            }
            12 -> {
                callback(p0 as String)
                return Unit
            }
            else -> {
                // Default case: any caseId not handled above, including negative ones, treats the
                // argument as a holder for the cancel-appointment confirm button.
                val itemHolder = p0 as ItemHolder
                (itemHolder.binding as ComponentPrimaryButtonIndicatorBinding).bookingCancelAppointmentConfirm
                    .setOnClickListener(ThankYouClickListener(callback, itemHolder, 3))

                itemHolder.bind(ItemBinder(itemHolder, 24))
                return Unit
            }
        }
    }

}
