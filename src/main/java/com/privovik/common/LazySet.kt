package com.privovik.common

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property that starts at initial and calls onSet each time a different value is set.
 */
fun <T> lazySet(initial: T, onSet: (T) -> Unit): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
    private var value = initial

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Compared with ==, so an equal value, even a different instance, skips onSet. The initial
        // value never calls onSet.
        if (this.value == value) return
        this.value = value
        onSet(value)
    }
}
