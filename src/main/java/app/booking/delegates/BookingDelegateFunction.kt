/*
 * Each call casts its one argument to the type the current kind expects, then either returns a
 * value made from it or changes it in place and returns Unit. Most kinds take an ItemHolder and
 * register attach, detach or recycle handlers and a bind handler, each built from HolderCallback,
 * HolderListener or HolderBinder with the holder and a fixed index. The rest wrap a View, set a
 * SquireDelegateBinder's onBind, set JsonOptions flags, make iterators, or test and cast values.
 */
package app.booking.delegates

import android.text.method.LinkMovementMethod
import android.view.View
import app.binders.HolderBinder
import app.calendar.delegates.DayItemBinder
import app.holders.HolderCallback
import app.json.JsonOptions
import app.list.ItemHolder
import app.listeners.HolderListener
import com.privovik.squire.databinding.ItemBookingConfirmShopInfoBinding
import com.privovik.squire.databinding.ItemBookingConfirmTosBinding
import com.privovik.squire.databinding.ItemOutlinedCardInputBinding
import com.privovik.squireui.indicators.ProcessingIndicator
import com.privovik.squireui.widgets.calendar.delegates.SquireDelegateBinder
import com.privovik.squireui.widgets.calendar.delegates.SquireViewContainer
import kotlin.coroutines.f_2
import kotlinx.coroutines.x_2
import kotlinx.coroutines.Z_2

// Several single-argument lambdas in one class; kind selects which one runs.
class BookingDelegateFunction(val kind: Int) : Function1<Any?, Any?> {
    /**
     * Casts use as, so an argument of the wrong type, or null, throws for every kind except 12 and
     * 13, which accept anything.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> return SquireViewContainer(p1 as View)
            1 -> {
                (p1 as SquireDelegateBinder).onBind = DayItemBinder(4)
                return Unit
            }
            2 -> {
                (p1 as SquireDelegateBinder).onBind = DayItemBinder(5)
                return Unit
            }
            3 -> return (p1 as ItemOutlinedCardInputBinding).squireCardInput
            4 -> {
                val holder = p1 as ItemHolder
                holder.onViewAttached(HolderCallback(holder, 22))
                holder.onViewDetached(HolderCallback(holder, 23))
                return Unit
            }
            5 -> {
                val holder = p1 as ItemHolder
                (holder.binding as ItemBookingConfirmShopInfoBinding).shopImage.clipToOutline = true
                holder.bind(HolderBinder(holder, 1))
                return Unit
            }
            6 -> {
                val holder = p1 as ItemHolder
                holder.onViewAttached(HolderCallback(holder, 24))
                holder.onViewDetached(HolderCallback(holder, 25))
                return Unit
            }
            7 -> {
                val holder = p1 as ItemHolder
                (holder.binding as ItemBookingConfirmTosBinding).tosText.movementMethod = LinkMovementMethod.getInstance()
                holder.bind(HolderBinder(holder, 3))
                return Unit
            }
            8 -> {
                val holder = p1 as ItemHolder
                holder.bind(HolderBinder(holder, 6))
                return Unit
            }
            9 -> {
                val options = p1 as JsonOptions
                // Kind 9 sets all three flags, while kind 23 sets only encodeDefaults and leaves
                // the other two as they were.
                options.ignoreUnknownKeys = true
                options.isLenient = true
                options.encodeDefaults = true
                return Unit
            }
            // Kinds 10 and 11 return a new iterator over a Sequence or an Iterable.
            10 -> return (p1 as Sequence<*>).iterator()
            11 -> return (p1 as Iterable<*>).iterator()
            12 -> return p1
            // Returns a Boolean: true only for a null argument, false for anything else.
            13 -> return p1 == null
            // The outer cast throws if the argument is not an f_2; the safe cast then gives null
            // when it is an f_2 but not an x_2, and kind 15 does the same for Z_2.
            14 -> return (p1 as f_2) as? x_2
            15 -> return (p1 as f_2) as? Z_2
            16 -> {
                val holder = p1 as ItemHolder
                holder.bind(HolderBinder(holder, 14))
                // Kind 16 is the only branch that also registers a recycle handler.
                holder.onViewRecycled(HolderCallback(holder, 26))
                return Unit
            }
            17 -> {
                val holder = p1 as ItemHolder
                holder.bind(HolderBinder(holder, 13))
                return Unit
            }
            18 -> {
                val holder = p1 as ItemHolder
                holder.bind(HolderBinder(holder, 15))
                return Unit
            }
            19 -> {
                val holder = p1 as ItemHolder
                holder.onViewAttached(HolderListener(holder, 2))
                // Attach uses a HolderListener while detach uses a HolderCallback, unlike kinds 4,
                // 6 and 21.
                holder.onViewDetached(HolderCallback(holder, 27))
                return Unit
            }
            20 -> {
                val holder = p1 as ItemHolder
                holder.bind(HolderBinder(holder, 16))
                holder.onViewAttached(HolderListener(holder, 0))
                holder.onViewDetached(HolderListener(holder, 1))
                return Unit
            }
            21 -> {
                val holder = p1 as ItemHolder
                holder.onViewAttached(HolderCallback(holder, 28))
                holder.onViewDetached(HolderCallback(holder, 29))
                return Unit
            }
            22 -> {
                val holder = p1 as ItemHolder
                holder.onViewAttached(HolderListener(holder, 3))
                holder.onViewDetached(HolderListener(holder, 4))
                return Unit
            }
            23 -> {
                (p1 as JsonOptions).encodeDefaults = true
                return Unit
            }
            24 -> {
                (p1 as ProcessingIndicator).setLoading(false)
                return Unit
            }
            25 -> {
                val holder = p1 as ItemHolder
                holder.bind(HolderBinder(holder, 18))
                return Unit
            }
            26 -> {
                val holder = p1 as ItemHolder
                holder.onViewAttached(HolderListener(holder, 5))
                holder.onViewDetached(HolderListener(holder, 6))
                holder.bind(HolderBinder(holder, 19))
                return Unit
            }
            27 -> {
                // Only the type check runs; the holder is not changed.
                p1 as ItemHolder
                return Unit
            }
            28 -> {
                val holder = p1 as ItemHolder
                holder.bind(HolderBinder(holder, 22))
                return Unit
            }
            else -> {
                // The else branch serves kind 29 and any other value outside 0 to 28, negatives
                // included.
                val holder = p1 as ItemHolder
                holder.onViewAttached(HolderListener(holder, 8))
                holder.onViewDetached(HolderListener(holder, 9))
                holder.bind(HolderBinder(holder, 23))
                return Unit
            }
        }
    }
}
