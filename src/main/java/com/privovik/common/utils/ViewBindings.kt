package com.privovik.common.utils

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A fragment's view binding, made by factory the first time it is read for the fragment's current
 * view, and made again once the fragment has a new view.
 */
fun <F : Fragment, B : ViewBinding> F.viewBinding(factory: (F) -> B): ReadOnlyProperty<F, B> =
    FragmentViewBinding(factory)

/**
 * The binding of the view viewProvider gives, by default the fragment's root view.
 */
fun <F : Fragment, B : ViewBinding> F.viewBindingFragment(
    bind: (View) -> B,
    viewProvider: F.() -> View = { requireView() },
): ReadOnlyProperty<F, B> = FragmentViewBinding { bind(it.viewProvider()) }

private class FragmentViewBinding<F : Fragment, B : ViewBinding>(private val factory: (F) -> B) : ReadOnlyProperty<F, B> {
    private var binding: B? = null
    private var boundView: View? = null

    override fun getValue(thisRef: F, property: KProperty<*>): B {
        val view = thisRef.requireView()
        binding?.takeIf { boundView === view }?.let { return it }
        return factory(thisRef).also {
            binding = it
            boundView = view
        }
    }
}

val ViewBinding.context: Context
    get() = root.context
