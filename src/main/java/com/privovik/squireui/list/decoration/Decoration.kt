package com.privovik.squireui.list.decoration

/**
 * Something a list draws around one item: a gap on one side, a shape behind it or a divider.
 */
interface Decoration

/**
 * An item that carries its decorations; the list reads them each time it lays the item out.
 */
interface HasDecorations {
    /**
     * Mutable; a new value shows when the list next lays the item out.
     */
    var decorations: List<Decoration>
}

/**
 * An item with one main decoration, set apart so it can be swapped on its own.
 */
interface HasDecoration {
    var decoration: Decoration
    /**
     * The item decoration reads only this list, never decoration.
     */
    val decorations: List<Decoration>
}
