/*
 * Serves as the lazy initializer for the cart view model. It builds a ViewModelFactory from the
 * fragment's DI scope and fetches BookingCartViewModel from the fragment's ViewModelProvider,
 * which returns the stored instance on later calls.
 */
package com.privovik.squire.screens.booking_flow_v3.cart

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.ViewModelFactory

class BookingCartViewModelProvider(
    private val fragment: Fragment,
    private val effektFragment: EffektFragment<*, *, *>,
) : () -> BookingCartViewModel {

    override fun invoke(): BookingCartViewModel {
        val scope = effektFragment.scope()
        val factory = ViewModelFactory(scope, fragment)
        return ViewModelProvider(fragment, factory)[BookingCartViewModel::class.java]
    }
}
