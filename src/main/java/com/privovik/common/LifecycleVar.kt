package com.privovik.common

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment property that lives as long as the fragment's view: it is dropped (after onDestroy
 * sees it) when the view is destroyed, and starts again from initial with the next view.
 */
class LifecycleVar<T>(
    private val initial: (() -> T)?,
    private val onDestroy: ((T?) -> Unit)?,
) : ReadWriteProperty<Fragment, T>, DefaultLifecycleObserver {
    var owner: LifecycleOwner? = null
    private var value: T? = null
    private var isSet = false

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // A read before any set uses initial. With no initial, the read gives null cast to T.
        if (!isSet && initial != null) setValue(thisRef, property, initial.invoke())
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
        isSet = true
    }

    /**
     * The observer is removed so the next view adds it afresh. onDestroy sees the value before it
     * is cleared.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
        onDestroy?.invoke(value)
        value = null
        isSet = false
        this.owner = null
    }
}

/**
 * The var attaches itself to each new view lifecycle as that lifecycle appears.
 */
fun <T> Fragment.lifecycleVar(
    initial: (() -> T)? = null,
    onDestroy: ((T?) -> Unit)? = null,
): LifecycleVar<T> = LifecycleVar(initial, onDestroy).also { lifecycleVar ->
    viewLifecycleOwnerLiveData.observe(this) { owner ->
        owner?.lifecycle?.addObserver(lifecycleVar)
        lifecycleVar.owner = owner
    }
}
