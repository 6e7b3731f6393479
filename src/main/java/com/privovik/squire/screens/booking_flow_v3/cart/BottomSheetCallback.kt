/*
 * Dispatches two-argument callbacks by a caseIndex fixed at construction, so each instance runs
 * one branch, casting target and both parameters to the types that branch expects. Cases 0–5
 * forward tip choices, map positions, time picks and sheet expansion changes to booking screens
 * and return Unit. Cases 6–17 mostly pass the target and first parameter into functions from
 * Stripe packages. Case 18 compares payment methods, cases 20 and 21 find the next delimiter after
 * a start index, and any other index folds coroutine context elements against a collector. A
 * caseIndex paired with the wrong target type fails with ClassCastException at the first cast.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import androidx.compose.runtime.i_2
import androidx.compose.runtime.q_2
import com.privovik.common.formatPhoneNumber
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.BottomSheetAppearance
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.WrapContentHeightBottomSheetAppearance
import com.privovik.squire.data.features.common.LatLon
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMap
import com.privovik.squire.screens.booking_flow_v3.choose_location.map.BookingMapFragment
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelection
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.BookingChooseTimeSelectionFragment
import com.privovik.squire.screens.booking_flow_v3.confirm.main.adapter.ContactInformation
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCodeFragment
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYou
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYouFragment
import com.privovik.squireui.inputs.LabeledInput
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import com.stripe.android.core.strings.ResolvableString
import com.stripe.android.link.ui.N_2
import com.stripe.android.link.ui.paymentmenthod.PaymentMethodViewModel
import com.stripe.android.link.ui.verification.VerificationViewModel
import com.stripe.android.link.ui.wallet.y_2
import com.stripe.android.model.CardBrand
import com.stripe.android.model.PaymentMethod
import com.stripe.android.paymentsheet.model.PaymentMethodIncentive
import com.stripe.android.paymentsheet.paymentdatacollection.cvcrecollection.s_2
import com.stripe.android.paymentsheet.verticalmode.DefaultManageScreenInteractor
import com.stripe.android.paymentsheet.verticalmode.Z_2
import com.stripe.android.paymentsheet.verticalmode.b0_2
import com.stripe.android.paymentsheet.verticalmode.u_2
import com.stripe.android.ui.core.elements.V_2
import com.stripe.android.ui.core.elements.W_2
import com.stripe.android.ui.core.elements.v_2
import java.time.LocalDate
import java.time.LocalTime
import kotlin.Pair
import kotlin.collections.D_2
import kotlin.coroutines.CoroutineContext
import kotlin.text.x_2
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.h0_2
import kotlinx.coroutines.i0_2
import kotlinx.coroutines.internal.r_2
import kotlinx.coroutines.l0_2
import lc.o_2

class BottomSheetCallback(
    @JvmField val target: Any,
    @JvmField val caseIndex: Int,
) : o_2 {

    /**
     * The middle argument is discarded; only target and caseIndex are kept.
     */
    constructor(target: Any, ignoredIndex: Int, caseIndex: Int) : this(target, caseIndex)

    override fun invoke(param1: Any?, param2: Any?): Any? = when (caseIndex) {
        0 -> {
            // The tip and its position index come from the list click and are wrapped in a single
            // message.
            val tip = param1 as Tip
            val index = param2 as Int
            (target as BookingCartBottomSheetFragment).dispatch(
                BookingCart.Msg.OnTipSelected(tip, index)
            )
            Unit
        }

        1 -> {
            // Only a collapse runs the pending callback; expanding leaves it waiting.
            val expanded = param2 as Boolean
            if (!expanded) {
                val renderer = target as BookingCartUIHelperRenderer
                val callback = renderer.pendingCallback
                callback?.invoke()
                // Cleared after running, so a later collapse cannot fire the same callback twice.
                renderer.pendingCallback = null
            }
            Unit
        }

        2 -> {
            val latLon = param1 as LatLon
            val isAutoSelected = param2 as Boolean
            val fragment = target as BookingMapFragment
            // Only auto-selected positions are dispatched, but the camera-idle listener below is
            // notified in both cases.
            if (isAutoSelected) {
                fragment.dispatch(BookingMap.Msg.OnMapPositionChanged(latLon))
            }
            fragment.cameraIdleListener?.onCameraIdle()
            Unit
        }

        3 -> {
            val date = param1 as LocalDate
            val time = param2 as LocalTime
            (target as BookingChooseTimeSelectionFragment).dispatch(
                BookingChooseTimeSelection.Msg.OnSingleApptTimeClicked(
                    date,
                    time,
                )
            )
            Unit
        }

        4 -> {
            val appearance = param1 as BottomSheetAppearance
            val expanded = param2 as Boolean
            // Focus is requested only when a wrap-content sheet reports it is not expanded, and
            // only if the input is configured for auto focus.
            if (
                !expanded &&
                appearance is WrapContentHeightBottomSheetAppearance
            ) {
                val fragment = target as BookingPromoCodeFragment
                val promoUi: LabeledInput = fragment.binding.promoCodeInput
                if (promoUi.autoFocus) {
                    promoUi.getEditText().requestFocus()
                }
            }
            Unit
        }

        5 -> {
            val tip = param1 as Tip
            val index = param2 as Int
            (target as BookingThankYouFragment).dispatch(
                BookingThankYou.Msg.OnTipSelected(tip, index),
            )
            Unit
        }

        6 -> {
            (target as Int).let {
                // The target here is an Int rather than an object; it is passed on together with
                // the first parameter and q_2.L(1).
                N_2.b(it, param1 as i_2, q_2.L(1))
            }
        }

        7 -> {
            (target as PaymentMethodViewModel).let {
                com.stripe.android.link.ui.paymentmenthod.c_2.b(it, param1 as i_2, q_2.L(1))
            }
        }

        8 -> {
            (target as VerificationViewModel).let {
                com.stripe.android.link.ui.verification.g_2.d(it, param1 as i_2, q_2.L(1))
            }
        }

        9 -> {
            (target as ResolvableString).let { y_2.g(it, param1 as i_2, q_2.L(1)) }
        }

        10 -> {
            (target as com.stripe.android.paymentsheet.paymentdatacollection.bacs.l_2).let {
                com.stripe.android.paymentsheet.paymentdatacollection.bacs.e_2.a(it, param1 as i_2, q_2.L(1))
            }
        }

        11 -> {
            (target as com.stripe.android.paymentsheet.paymentdatacollection.cvcrecollection.l_2).let {
                s_2.c(it, param1 as i_2, q_2.L(1))
            }
        }

        12 -> {
            // Each payment method is mapped on its own with the interactor's d and b fields and
            // the same nullable string, so the result list has the same size and order as the
            // input.
            val paymentMethods = param1 as List<PaymentMethod>
            val value = param2 as String?

            val interactor = target as DefaultManageScreenInteractor
            paymentMethods.map {
                Z_2.a(it, interactor.d, interactor.b, value)
            }
        }

        13 -> {
            val enabled = param1 as Boolean
            val incentive = param2 as PaymentMethodIncentive?
            val state = target as com.stripe.android.paymentsheet.verticalmode.n_2
            val code = state.a
            val base = state.g

            // Extra info is built only when the state's g value is present; a null incentive or a
            // missing entry for this code passes null into the builder.
            val info = if (base != null) {
                ta.a_2.a(base, null, incentive?.a(code)?.d, 63)
            } else {
                null
            }

            // The enabled flag comes from the first parameter, while the code and the other fields
            // are taken unchanged from the state.
            b0_2(code, enabled, state.e, state.b, state.c, info)
        }

        14 -> {
            (target as com.stripe.android.paymentsheet.verticalmode.s_2).let {
                u_2.a(it, param1 as i_2, q_2.L(1))
            }
        }

        15 -> {
            (target as androidx.compose.ui.m_2).let {
                com.stripe.android.ui.core.elements.b_2.a(it, param1 as i_2, q_2.L(1))
            }
        }

        16 -> {
            val apply = param1 as Boolean
            val s = param2 as String
            val first = target as v_2
            // The target's a value becomes the first half of the pair, and the string and flag are
            // combined for the second half.
            D_2.b(Pair(first.a, eb.a_2(s, apply)))
        }

        17 -> {
            val brand = param1 as CardBrand
            val fieldValue = param2 as String
            with(target as W_2) {
                // The CVC length limit comes from the card brand, so two brands with different
                // maxCvcLength values give different limits for the same field value.
                V_2.a(brand, fieldValue, brand.maxCvcLength)
            }
        }

        18 -> {
            // Orders the target payment method before all others
            when {
                (param1 as PaymentMethod).c == (target as PaymentMethod).c -> -1
                (param2 as PaymentMethod).c == target.c -> 1
                else -> 0
            }
        }

        19 -> {
            // A null phone number is sent as an empty string, so the listener always receives a
            // message.
            val phoneNumber = param2 as PhoneNumber?
            val formatted = phoneNumber?.let { formatPhoneNumber(it) }.orEmpty()
            (target as (Any?) -> Any?).invoke(ContactInformation.Msg.OnPhoneChanged(formatted))
            Unit
        }

        20 -> {
            val startIndex = param2 as Int
            // A negative result means there is no match and gives null. A match is paired with
            // length 1 because each delimiter here is a single character.
            x_2.D(param1 as CharSequence, target as CharArray, startIndex, false)
                .takeIf { it >= 0 }
                ?.let { Pair(it, 1) }
        }

        21 -> {
            val input = param1 as CharSequence
            val startIndex = param2 as Int
            val delimitersList = target as List<String>
            (if (delimitersList.size == 1) {
                val firstDelimiter = kotlin.collections.N_2.g0(delimitersList) as String
                val delimiterStartIndex = x_2.C(input, firstDelimiter, startIndex, false, 4)
                if (delimiterStartIndex >= 0) Pair(delimiterStartIndex, firstDelimiter) else null
            } else {
                // Scan each index for the first delimiter that matches there
                val indices: qc.h = qc.j_2(if (startIndex >= 0) startIndex else 0, input.length)
                val step = indices.e
                val last = indices.d
                var index = indices.c
                var found: Pair<Int, String>? = null
                // The range is checked before looping, so an empty range skips the scan and the
                // result stays null.
                if (step > 0 && index <= last || step < 0 && last <= index) {
                    while (true) {
                        // Delimiters are tried in list order at each index, so an earlier entry
                        // wins over a longer later one. For example, ["a", "ab"] on "xab" gives
                        // (1, "a").
                        val delimiter = delimitersList.firstOrNull {
                            if (input is String) {
                                kotlin.text.v_2.o(it, 0, false, input, index, it.length)
                            } else {
                                x_2.I(it, 0, input, index, it.length, false)
                            }
                        }
                        if (delimiter != null) {
                            found = Pair(index, delimiter)
                            break
                        }
                        // Stopping when index equals last ends the scan at the final index without
                        // stepping past it.
                        if (index == last) {
                            break
                        }
                        index += step
                    }
                }
                found
            })?.let {
                // Only the delimiter's length is returned with its start index. For example,
                // ["ab", "a"] on "xab" from 0 gives (1, 2).
                Pair(it.first, it.second.length)
            }
        }

        else -> {
            val emitFun = target as SafeCollector<*>
            // param1 is the running count of matched elements and param2 is the next context
            // element, so this branch acts as one step of a fold.
            var value = param1 as Int
            val element = param2 as CoroutineContext.Element
            val key = element.key
            val collectLocal = emitFun.collectContext[key]
            if (key === h0_2.c) {
                val collectJob = collectLocal as i0_2?
                // Walk up from the emitting job, skipping scope coroutines
                var emissionParent: i0_2? = element as i0_2
                var foundParent: i0_2? = null
                while (emissionParent != null) {
                    // The walk stops at the collector's own job or at the first parent that is not
                    // an r_2. That parent is the one compared with the collector.
                    if (emissionParent === collectJob || emissionParent !is r_2) {
                        foundParent = emissionParent
                        break
                    }
                    val handle = l0_2.d.get(emissionParent) as kotlinx.coroutines.n_2?
                    if (handle != null) {
                        emissionParent = handle.parent
                        continue
                    }
                    // With no parent handle the chain ends and foundParent stays null, which
                    // passes the check below only when the collector has no job either.
                    emissionParent = null
                }
                if (foundParent !== collectJob) {
                    throw IllegalStateException(
                        "Flow invariant is violated:\n" +
                        "\t\tEmission from another coroutine is detected.\n" +
                        "\t\tChild of $foundParent, expected child of $collectJob" +
                        ".\n" +
                        "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                        "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    )
                }
                // The job key is counted only when the collector has a job, because a null collect
                // job has no element to match.
                if (collectJob != null) {
                    value++
                }
            } else if (element !== collectLocal) {
                // A mismatched element sets the count to Int.MIN_VALUE, so later increments cannot
                // bring it back up to a matching total.
                value = Int.MIN_VALUE
            } else {
                value++
            }
            value
        }
    }
}
