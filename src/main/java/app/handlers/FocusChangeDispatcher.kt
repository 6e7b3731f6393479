/*
 * Routes a view's focus changes to one target chosen by kind, casting target to the type that kind
 * expects. Custom inputs update their visual state from the new focus, the search fragment shows
 * or hides the soft keyboard, and two Material text-field delegates update their own fields. Every
 * kind above 5 takes the last branch.
 */
package app.handlers

import android.view.View
import androidx.camera.core.impl.G_2
import androidx.fragment.app.Fragment
import com.privovik.common.utils.hideKeyboard
import com.privovik.common.utils.showKeyboard
import com.privovik.squire.screens.booking_flow_v3.cart.view.CartCustomTipView
import com.privovik.squire.screens.home.personalapp.search.list.SearchForProfessionalFragment
import com.privovik.squireui.inputs.PhoneInput
import com.privovik.squireui.inputs.SquireInput
import com.privovik.squireui.widgets.search.SquireSearchInput
import com.google.android.material.textfield.b_2
import com.google.android.material.textfield.d_2

/**
 * target is held for the listener's lifetime and must match kind, or the cast in onFocusChange
 * throws.
 */
class FocusChangeDispatcher(val target: Any?, val kind: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                CartCustomTipView.onFocusChanged(target as CartCustomTipView, hasFocus)
            }
            1 -> {
                val fragment: Fragment = target as SearchForProfessionalFragment
                val fragmentView = fragment.view
                // Only toggles the keyboard while no child fragment covers the list
                if (fragmentView != null && fragmentView.isAttachedToWindow &&
                    fragment.childFragmentManager.findFragmentById(2131363048) == null
                ) {
                    // The context and view come from the view that changed focus, so the keyboard
                    // acts on that field.
                    val context = view.context
                    if (hasFocus) {
                        context.showKeyboard(view)
                    } else {
                        context.hideKeyboard(view)
                    }
                }
            }
            2 -> {
                val phoneInput: View = target as PhoneInput
                // hasFocus is ignored; the runnable, built from the input with kind 19, runs later
                // on the view's message queue.
                phoneInput.post(G_2(phoneInput, 19))
            }
            3 -> {
                // Gaining focus maps to Focused and losing it to Idle; the optional outside
                // listener is told after the state is set.
                val state = if (hasFocus) SquireInput.State.Focused else SquireInput.State.Idle
                val squireInput = target as SquireInput
                squireInput.setState(state)
                squireInput.onInputFocusChangeListener?.onFocusChanged(squireInput, hasFocus)
            }
            4 -> {
                val squireSearchInput = target as SquireSearchInput
                squireSearchInput.setState(SquireSearchInput.State(hasFocus))
            }
            5 -> {
                val delegate = target as b_2
                // Neither the view nor hasFocus is used; the delegate's own u() result is passed
                // to t.
                delegate.t(delegate.u())
            }
            else -> {
                val delegate = target as d_2
                // The flag is stored before q runs, so q reads the new value; on focus loss
                // t(false) follows and m is cleared.
                delegate.l = hasFocus
                delegate.q()
                if (!hasFocus) {
                    delegate.t(false)
                    delegate.m = false
                }
            }
        }
    }

}
