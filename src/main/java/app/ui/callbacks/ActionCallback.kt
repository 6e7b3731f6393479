/*
 * Bridges a single-argument callback to one of three actions chosen by kind, using a fixed owner
 * and index. Kind 0 returns a scrolling-child lookup result, kind 1 reports a tip selection, and
 * any other kind passes the index to q_2.i0.
 */
package app.ui.callbacks

import android.view.View
import androidx.camera.core.impl.utils.q_2
import com.privovik.squire.data.features.tips.Tip
import com.privovik.squire.screens.booking_flow_v3.cart.BookingCartUIHelperRenderer
import com.google.android.material.appbar.SquireAppBarLayout

class ActionCallback(
    val owner: Any,
    val index: Int,
    val kind: Int
) : (Any) -> Any? {

    override fun invoke(param: Any): Any? {
        return when (kind) {
            // The lookup starts from index + 1, one past the stored index.
            0 -> SquireAppBarLayout.findScrollingChild(owner as SquireAppBarLayout, param as View, index + 1)
            1 -> {
                val tip = param as Tip
                val listener = (owner as BookingCartUIHelperRenderer).onTipSelected
                // With no listener set, the selection is dropped and Unit is still returned.
                listener?.invoke(index, tip)
                Unit
            }
            else -> {
                q_2.i0(owner as androidx.compose.ui.focus.h, index)
                Unit
            }
        }
    }
}
