/*
 * Supplies the lazy initializer for the fragment's view model: it takes the fragment's DI scope,
 * builds a ViewModelFactory from it and the fragment, and asks ViewModelProvider for the instance.
 */
package com.privovik.squire.screens.booking_flow_v3.choose_time.selection

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.ViewModelFactory
import toothpick.Scope

class BookingChooseTimeSelectionFragmentViewModelFactory(
    private val fragment: Fragment,
    private val effektFragment: EffektFragment<*, *, *>
) : () -> BookingChooseTimeSelectionViewModel {

    override fun invoke(): BookingChooseTimeSelectionViewModel {
        val scope: Scope = effektFragment.scope()
        val factory = ViewModelFactory(scope, fragment)
        // ViewModelProvider keeps one instance per class in the fragment's store, so later calls
        // return the same view model.
        return ViewModelProvider(fragment, factory)[BookingChooseTimeSelectionViewModel::class.java]
    }
}
