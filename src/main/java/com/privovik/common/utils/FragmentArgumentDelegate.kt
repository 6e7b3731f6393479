/*
 * Property delegate that keeps a fragment's Parcelable args under ARGS_KEY in its arguments
 * Bundle, the key SquireFragmentScreen writes.
 */
package com.privovik.common.utils

import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment's args, kept in its arguments so they survive the fragment being made again.
 */
class FragmentArgumentDelegate<T : Parcelable> : ReadWriteProperty<Fragment, T> {

    /**
     * Throws IllegalArgumentException naming the fragment when no args were set; the cast to T is
     * unchecked, so a wrong type fails where it is used.
     */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        requireNotNull(thisRef.arguments?.getParcelable<Parcelable>(ARGS_KEY)) { "${thisRef.javaClass.simpleName} has no args" } as T

    /**
     * Reuses the existing Bundle when there is one, so other arguments already in it are kept.
     */
    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        thisRef.arguments = (thisRef.arguments ?: bundleOf()).apply { putParcelable(ARGS_KEY, value) }
    }

    companion object {
        const val ARGS_KEY = "args"
    }
}
