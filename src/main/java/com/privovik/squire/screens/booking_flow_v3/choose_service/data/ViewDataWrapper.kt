package com.privovik.squire.screens.booking_flow_v3.choose_service.data

/**
 * The data a view was last bound with.
 */
data class ViewDataWrapper<T>(val data: T?)

/**
 * Stores data for the view and tells whether it differs from what the view had.
 */
fun MutableMap<Int, ViewDataWrapper<*>>.setIfChanged(viewId: Int, data: Any?): Boolean {
    /**
     * containsKey keeps a stored null apart from no entry, so a first null still counts as a
     * change.
     */
    if (containsKey(viewId) && this[viewId]?.data == data) return false
    this[viewId] = ViewDataWrapper(data)
    return true
}
