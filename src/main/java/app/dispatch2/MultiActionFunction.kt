/*
 * Dispatches one argument to one of many unrelated small actions, chosen by kind, which is set at
 * construction. The actions cover view tag, visibility and layout queries, dismissing a bottom
 * sheet dialog, tearing down a navigator delegate, deleting payment card rows, serializer lookups,
 * JSON descriptor and entry handling, statement reads and row binding. Each branch casts the
 * argument to the type it expects, so a mismatched argument throws ClassCastException. The when is
 * an expression, so each branch's last value is what invoke returns, often Unit.
 */
package app.dispatch2

import android.content.Context
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.t0_2
import app.list.binding.HolderCallback
import app.modules.TypeModuleBinder
import jalrivio.SingletonSupplier
import com.privovik.common.auth.password_requirements.PasswordRequirement
import com.privovik.common.presentation.databinding.FragmentBottomSheetBinding
import com.privovik.common.presentation.fragments.bottom_sheet.SquireBottomSheetDialog
import com.privovik.common.presentation.fragments.bottom_sheet.appearance.LayoutInfo
import com.privovik.common.presentation.fragments.flow.SquireNavigator
import com.privovik.common.presentation.fragments.flow.SquireNavigatorDelegate
import com.privovik.squire.R
import com.privovik.squire.databinding.ItemBookingCartRowTitleValueBinding
import com.privovik.squire.screens.booking_flow_v3.booking.data.BookingOrderSelection
import com.stripe.android.model.CardBrand
import kotlin.reflect.KClass
import kotlin.text.m_2
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.M_2
import toothpick.ktp.binding.module
import ad.l_2
import K2.i_2
import Zc.v0_2

class MultiActionFunction(val kind: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            val view = value as View
            // Returns the tag only when it is a PasswordRequirement; a missing tag or a tag of any
            // other type gives null.
            val tag = view.getTag(R.id.password_requirement_tag)
            (tag as? PasswordRequirement)
        }
        1 -> {
            val context = value as Context
            Unit
        }
        2 -> {
            val insets = value as t0_2
            Unit
        }
        3 -> {
            val dropShadow = value as View
            // True only for VISIBLE; INVISIBLE and GONE both give false.
            dropShadow.visibility == View.VISIBLE
        }
        4 -> {
            val dialog = value as SquireBottomSheetDialog
            dialog.dismiss()
        }
        5 -> {
            val binding = value as FragmentBottomSheetBinding
            val layoutParams = binding.bottomSheetContainer.layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.b(null)
            Unit
        }
        6 -> {
            val layoutInfo = value as LayoutInfo
            0
        }
        7 -> {
            val rv = value as View
            // Kind 7 asks for a layout pass, and kind 8 reports whether one is still pending.
            rv.requestLayout()
        }
        8 -> {
            val rv = value as View
            rv.isLayoutRequested
        }
        9 -> {
            val type = value as Class<*>
            // Builds a toothpick module whose bindings come from a TypeModuleBinder for this
            // class, created with that binder's kind 7.
            module(TypeModuleBinder(type, 7))
        }
        10 -> {
            val navigator = value as SquireNavigator
            val delegate = navigator as SquireNavigatorDelegate
            // The holder's navigator is cleared before the holder field is nulled, because
            // afterwards the holder can no longer be reached here; the callback is then removed
            // from the registry. Kind 11 repeats these same steps.
            delegate.navigatorHolder?.navigator = null
            delegate.navigatorHolder = null
            delegate.registry.unregister(delegate.callback)
            Unit
        }
        11 -> {
            val navigator = value as SquireNavigator
            val delegate = navigator as SquireNavigatorDelegate
            delegate.navigatorHolder?.navigator = null
            delegate.navigatorHolder = null
            delegate.registry.unregister(delegate.callback)
            Unit
        }
        12 -> {
            val r = value as MatchResult
            val result = (r as m_2).a()
            result
        }
        13 -> {
            val text = value as String
            // Only the empty string gives true; a string of spaces gives false.
            text.isEmpty()
        }
        14 -> {
            val connection = value as J2.a_2
            // The statement deletes every row of payment_cards and is closed in finally, so it is
            // released even if A1() throws.
            val _stmt = connection.K1("DELETE FROM payment_cards")
            try {
                _stmt.A1()
                Unit
            } finally {
                _stmt.close()
            }
        }
        15 -> {
            val brand = value as CardBrand
            val newValue = brand.code
            newValue
        }
        16 -> {
            val kClass = value as KClass<*>
            // Falls back to Vc.c_2 only when the first lookup gives null and v0_2.c accepts the
            // class; otherwise the result is null.
            val serializer = kc.a_2.J(kClass) ?: if (v0_2.c(kClass)) {
                Vc.c_2(kClass)
            } else {
                null
            }
            serializer
        }
        17 -> {
            val kClass = value as KClass<*>
            val serializer = (kc.a_2.J(kClass) ?: if (v0_2.c(kClass)) {
                Vc.c_2(kClass)
            } else {
                null
            })
            // Uses the same lookup as kind 16; a null serializer stays null, and anything else is
            // passed through Wc.a_2.b.
            val node = serializer?.let { Wc.a_2.b(it) }
            node
        }
        18 -> {
            val descriptor = value as Xc.a_2
            Unit
        }
        19 -> {
            val holder = value as V8.b_2
            // Passes two HolderCallbacks over the same holder, of kinds 0 and 1, to u and v
            // respectively.
            holder.u(HolderCallback(holder, 0))
            holder.v(HolderCallback(holder, 1))
            Unit
        }
        20 -> {
            val orders = value as List<BookingOrderSelection>
            val newOrders = orders.map<BookingOrderSelection, BookingOrderSelection.ApptOrderSelection> {
                // Every element has to be an ApptOrderSelection; any other subtype in the list
                // throws ClassCastException partway through the map.
                val appt = it as BookingOrderSelection.ApptOrderSelection
                // clears the third property, every other one keeps its value
                val copy = appt.copy(appt.component1(), appt.component2(), null)
                copy
            }
            newOrders
        }
        21 -> {
            val descriptor = value as Xc.a_2

            val primitiveSupplier = SingletonSupplier(8)
            // Registers five names in order, JsonPrimitive, JsonNull, JsonLiteral, JsonObject and
            // JsonArray, each paired with a SingletonSupplier of its own kind from 8 to 12.
            Xc.a_2.a(descriptor, "JsonPrimitive", l_2(primitiveSupplier))

            val nullSupplier = SingletonSupplier(9)
            Xc.a_2.a(descriptor, "JsonNull", l_2(nullSupplier))

            val literalSupplier = SingletonSupplier(10)
            Xc.a_2.a(descriptor, "JsonLiteral", l_2(literalSupplier))

            val objectSupplier = SingletonSupplier(11)
            Xc.a_2.a(descriptor, "JsonObject", l_2(objectSupplier))

            val arraySupplier = SingletonSupplier(12)
            Xc.a_2.a(descriptor, "JsonArray", l_2(arraySupplier))
            Unit
        }
        22 -> {
            val entry = value as Map.Entry<String, JsonElement>
            val key = entry.key
            val element = entry.value
            val s = StringBuilder()
                .apply {
                    // Writes the key through M_2.a, then a colon, then the element's string form,
                    // with no spaces added between them.
                    M_2.a(key, this)
                    append(':')
                    append(element)
                }
                .toString()
            s
        }
        23 -> {
            val statement = value as J2.c_2
            statement.A1()
        }
        24 -> {
            val statement = value as J2.c_2
            buildSet {
                // Collects column 0 into a set for as long as A1() returns true; duplicates
                // collapse into one entry, and toInt keeps only the low 32 bits, so 4294967297
                // becomes 1.
                while (statement.A1()) {
                    add(statement.getLong(0).toInt())
                }
            }
        }
        25 -> {
            val cursor = value as K2.b_2
            null
        }
        26 -> {
            val db = value as i_2
            db.H()
        }
        27 -> {
            val stmt = value as i_2
            stmt.H1()
        }
        28 -> {
            val stmt = value as i_2
            stmt.e()
            Unit
        }
        else -> {
            // Any kind not matched above, including negative values and values over 28, binds the
            // given view with ItemBookingCartRowTitleValueBinding.
            val view = value as View
            val binding = ItemBookingCartRowTitleValueBinding.bind(view)
            binding
        }
    }
}
