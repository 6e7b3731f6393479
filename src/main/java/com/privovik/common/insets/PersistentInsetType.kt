package com.privovik.common.insets

/**
 * How a system bar inset moves the view. The view's own padding and margins are kept and the inset
 * is added on top of them.
 */
enum class PersistentInsetType {
    None,
    Translate,
    Padding,
    /**
     * Margin needs MarginLayoutParams on the view.
     */
    Margin,
}
