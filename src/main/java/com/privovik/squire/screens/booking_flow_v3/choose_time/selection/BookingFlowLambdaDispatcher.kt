/*
 * Runs one of many small callbacks used across the booking flow screens, picked by the case given
 * at construction. Most cases cast the argument to a screen's Deps and return one dependency, or a
 * Pair of alerts and errorMapper. Others set up the timeslot list holders, build a screen's
 * starting state with its SubscribeToInputs effect, or attach the window insets listener from
 * BookingThankYouFragment. Each cast throws ClassCastException when the argument's type differs
 * from what its case expects, so case numbers and argument types must be kept in step by callers.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import V8.b_2
import com.privovik.mvu.v2.withEffect
import com.privovik.mvu.v2.withEffects
import com.privovik.squire.databinding.ItemBookingChooseTimeListBinding
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.TimeslotsDelegateClickHandler
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.TimeslotsScrollListener
import com.privovik.squire.screens.booking_flow_v3.choose_time.selection.adapter.loadingDelegate
import com.privovik.squire.screens.booking_flow_v3.confirm.BookingConfirmFlow
import com.privovik.squire.screens.booking_flow_v3.confirm.card_entry.CardEntry
import com.privovik.squire.screens.booking_flow_v3.confirm.edit.EditYourInfo
import com.privovik.squire.screens.booking_flow_v3.confirm.edit_payment_method.EditPaymentMethod
import com.privovik.squire.screens.booking_flow_v3.confirm.processing.BookingProcessing
import com.privovik.squire.screens.booking_flow_v3.new_feature.NewFeature
import com.privovik.squire.screens.booking_flow_v3.promo.BookingPromoCode
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYou
import com.privovik.squire.screens.booking_flow_v3.thank_you.BookingThankYouFragment
import com.privovik.squireui.list.SquireRecyclerView
import com.privovik.squireui.utils.dimenPx
import com.privovik.squireui.widgets.GridSpaceItemDecoration
import kotlin.collections.g0_2
import kotlinx.coroutines.i0_2

/**
 * Small lambdas of the booking flow screens, the one to run chosen by [case].
 */
class BookingFlowLambdaDispatcher(val case: Int) : Function1<Any?, Any?> {

    constructor(fragment: BookingThankYouFragment, case: Int) : this(case)

    override fun invoke(o: Any?): Any? {
        // The when's value is the result; branches that only do work end in Unit so that they
        // still return a value.
        return when (case) {
            0 -> (o as BookingChooseTimeSelection.Deps).alerts
            1 -> {
                val deps = o as BookingChooseTimeSelection.Deps
                Pair(deps.alerts, deps.errorMapper)
            }
            2 -> (o as BookingChooseTimeSelection.Deps).alerts
            3 -> (o as BookingChooseTimeSelection.Deps).toolbarInputs
            // Case 4 builds two TimeslotsDelegateClickHandler objects, with cases 0 and 1, around
            // the same holder, and passes them to its u and v.
            4 -> {
                val holder = o as b_2<*, *>
                holder.u(TimeslotsDelegateClickHandler(holder, 0))
                holder.v(TimeslotsDelegateClickHandler(holder, 1))
                Unit
            }
            5 -> {
                val holder = o as b_2<*, *>
                // Two columns per row; this same layoutManager instance is later given to
                // TimeslotsScrollListener, so both share it.
                val layoutManager = GridLayoutManager(holder.w, 2)
                val recyclerView: SquireRecyclerView = (holder.u as ItemBookingChooseTimeListBinding).recyclerView
                recyclerView.setNestedScrollingEnabled(false)
                recyclerView.setDelegate(loadingDelegate())
                recyclerView.setLayoutManager(layoutManager)
                recyclerView.addItemDecoration(GridSpaceItemDecoration(recyclerView.dimenPx(2131165424)))
                // Case 5 uses handler cases 2 and 3, not the 0 and 1 of case 4, and also adds a
                // scroll listener with case 0.
                holder.u(TimeslotsDelegateClickHandler(holder, 2))
                holder.v(TimeslotsDelegateClickHandler(holder, 3))
                holder.s(TimeslotsScrollListener(layoutManager, 0, holder))
                Unit
            }
            6 -> {
                o as b_2<*, *>
                Unit
            }
            7 -> (o as BookingConfirmFlow.Deps).navigator
            8 -> (o as BookingConfirmFlow.Deps).navigator
            // Returns the incoming state unchanged, paired with the SubscribeToInputs effect.
            9 -> withEffect(o as BookingConfirmFlow.State, BookingConfirmFlow.Effects.SubscribeToInputs)
            10 -> (o as CardEntry.Deps).navigator
            11 -> (o as EditYourInfo.Deps).navigator
            12 -> {
                val deps = o as EditYourInfo.Deps
                Pair(deps.alerts, deps.errorMapper)
            }
            // Same pattern as case 9 for EditYourInfo, with the effect passed through g0_2.a into
            // withEffects.
            13 -> withEffects(o as EditYourInfo.State, g0_2.a(EditYourInfo.Effects.SubscribeToInputs))
            14 -> (o as EditPaymentMethod.Deps).navigator
            15 -> (o as EditPaymentMethod.Deps).navigator
            16 -> (o as EditPaymentMethod.Deps).navigator
            17 -> (o as EditPaymentMethod.Deps).navigator
            18 -> (o as BookingProcessing.Deps).navigator
            19 -> {
                (o as i0_2).c(null)
                Unit
            }
            20 -> (o as NewFeature.Deps).navigator
            21 -> {
                // The incoming state is only cast and then dropped; the result starts over from
                // ApplyState.Idle, whatever state was passed.
                o as BookingPromoCode.State
                withEffects(
                    BookingPromoCode.State(BookingPromoCode.State.ApplyState.Idle),
                    g0_2.a(BookingPromoCode.Effects.SubscribeToInputs)
                )
            }
            22 -> {
                val deps = o as BookingThankYou.Deps
                Pair(deps.alerts, deps.errorMapper)
            }
            23 -> (o as BookingThankYou.Deps).screenTracker
            24 -> (o as BookingThankYou.Deps).alerts
            25 -> (o as BookingThankYou.Deps).navigator
            26 -> (o as BookingThankYou.Deps).referralOptIn
            27 -> {
                // Case 27 and the else branch run the same insets setup on the given View.
                BookingThankYouFragment.attachWindowInsetsListener(o as View)
                Unit
            }
            28 -> {
                o as Boolean
                Unit
            }
            else -> {
                BookingThankYouFragment.attachWindowInsetsListener(o as View)
                Unit
            }
        }
    }
}
