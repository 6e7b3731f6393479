/*
 * Holds five no-argument callbacks over one EffektFragment, and caseIndex chooses which one runs.
 */
package com.privovik.common.presentation.fragments

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.github.terrakok.cicerone.Router

class EffektFragmentLambda(
    private val fragment: EffektFragment<*, *, *>,
    private val caseIndex: Int,
) : () -> kotlin.Any? {

    override fun invoke(): kotlin.Any? = when (caseIndex) {
        0 -> fragment.scope().getInstance(Router::class.java)
        1 -> fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Returns null when the fragment has no back-pressed action.
        2 -> (fragment.backPressedAction()?.let { BackPressedAction(it) })
        3 -> fragment.createDeps()
        else -> {
            // Index 4 and any unknown index exit the router only while a scope exists, and always
            // return Unit.
            if (fragment.scopeHolderViewModel.scope != null) {
                fragment.router().exit()
            }
            Unit
        }
    }
}
