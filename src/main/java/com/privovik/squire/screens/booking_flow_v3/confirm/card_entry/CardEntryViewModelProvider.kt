/*
 * Creates the card entry view model on demand: it takes the fragment's DI scope and asks a
 * ViewModelProvider, tied to the fragment, for a CardEntryViewModel built by ViewModelFactory, so
 * the same instance is returned for the fragment.
 */
package com.privovik.squire.screens.booking_flow_v3.confirm.card_entry

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.privovik.common.presentation.fragments.EffektFragment
import com.privovik.common.presentation.viewmodel.ViewModelFactory

class CardEntryViewModelProvider(
    private val fragment: Fragment,
    private val effektFragment: EffektFragment<*, *, *>,
) : () -> Any {
    override fun invoke(): Any {
        return effektFragment.scope().let { scope ->
            ViewModelProvider(fragment, ViewModelFactory(scope, fragment))[CardEntryViewModel::class.java]
        }
    }
}
