package com.privovik.common

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value that lives as long as the fragment's view: create makes it the first time it is read
 * while the view exists (eager makes it as soon as the view is there), and onDestroy sees it go with
 * the view.
 */
fun <T : Any> Fragment.viewDelegate(eager: Boolean, onDestroy: (T) -> Unit, create: () -> T): ReadOnlyProperty<Fragment, T?> {
    // onDestroy is skipped when the value was never made, because it is still null.
    val holder = lifecycleVar(initial = create, onDestroy = { it?.let(onDestroy) })
    if (eager) {
        // This runs after the holder's own observer, so the value is made only once the holder
        // watches the new view. holder::owner only serves as a property reference here.
        viewLifecycleOwnerLiveData.observe(this) { owner -> if (owner != null) holder.getValue(this, holder::owner) }
    }
    return ReadOnlyProperty { thisRef, property -> holder.getValue(thisRef, property) }
}

/**
 * A helper made on first read while the view exists and dropped with the view.
 */
fun <T : Any> Fragment.nonNullableLateinitVar(create: () -> T): ReadOnlyProperty<Fragment, T?> =
    viewDelegate(false, {}, create)

/**
 * A job or animation that belongs to the view: setting another one, or the view going, hands the old
 * one to cancel.
 */
fun <T> Fragment.cancelDelegate(cancel: (T?) -> Unit): ReadWriteProperty<Fragment, T?> {
    // Starts at null, so reading before any set gives null instead of throwing.
    val holder = lifecycleVar<T?>(initial = { null }, onDestroy = cancel)
    return object : ReadWriteProperty<Fragment, T?> {
        override fun getValue(thisRef: Fragment, property: KProperty<*>): T? = holder.getValue(thisRef, property)

        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T?) {
            val old = holder.getValue(thisRef, property)
            // Compared by identity: setting the same object again does not cancel it, while an
            // equal but different one does.
            if (old !== value) cancel(old)
            holder.setValue(thisRef, property, value)
        }
    }
}
