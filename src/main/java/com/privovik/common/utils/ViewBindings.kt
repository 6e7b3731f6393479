package com.privovik.common.utils

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The fragment's view binding, made by create the first time it is read while the view exists and
 * dropped with the view.
 */
fun <F : Fragment, T : ViewBinding> F.viewBinding(create: (F) -> T): ReadOnlyProperty<F, T> =
    object : ReadOnlyProperty<F, T>, DefaultLifecycleObserver {
        // Cleared with the view, so the fragment does not hold a destroyed view.
        private var binding: T? = null

        // Reading is only valid while the view exists: viewLifecycleOwner throws outside that
        // time. The observer is added once for each binding made.
        override fun getValue(thisRef: F, property: KProperty<*>): T = binding ?: create(thisRef).also {
            binding = it
            thisRef.viewLifecycleOwner.lifecycle.addObserver(this)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // The next read after a new view is made creates a new binding.
            binding = null
        }
    }

/**
 * The binding of the view viewProvider gives, by default the fragment's root view.
 */
fun <F : Fragment, T : ViewBinding> F.viewBindingFragment(
    bind: (View) -> T,
    viewProvider: F.() -> View = { requireView() },
): ReadOnlyProperty<F, T> = viewBinding { bind(it.viewProvider()) }

val ViewBinding.context: Context get() = root.context

/**
 * Hides the view and stops what animates it, so nothing brings it back half shown.
 */
fun View.goneWithoutTrace() {
    // Both the property animator and the legacy animation are stopped, so neither changes the view
    // after it is hidden.
    animate().cancel()
    clearAnimation()
    visibility = View.GONE
}
