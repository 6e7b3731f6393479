package com.privovik.squireui.list

/**
 * An item of a SquireRecyclerView: the list compares items with these two checks to animate changes.
 */
interface SquireListItem {
    fun isSameItem(item: SquireListItem): Boolean
    fun isContentSame(item: SquireListItem): Boolean
}

/**
 * An item told apart from the others of its class by uniqueId; equal items have the same content.
 * Items give their key as id or as uniqueId, each read through the other.
 */
abstract class SquireUniqueListItem : SquireListItem {
    /**
     * Each default reads the other, so a subclass must override at least one, or reading either
     * recurses until the stack overflows.
     */
    open val uniqueId: String get() = id
    open val id: String get() = uniqueId

    /**
     * The class check comes first, so the cast only runs on an item of this same class.
     */
    override fun isSameItem(item: SquireListItem): Boolean =
        item.javaClass == javaClass && (item as SquireUniqueListItem).uniqueId == uniqueId

    /**
     * Relies on equals; data classes compare all their constructor properties.
     */
    override fun isContentSame(item: SquireListItem): Boolean = item == this
}

/**
 * The change payload a changed item is rebound with.
 */
data class ItemChange(val oldItem: SquireListItem, val newItem: SquireListItem)
