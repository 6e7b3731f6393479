package com.privovik.common.insets

/**
 * How the view takes the top system bar inset.
 */
data class TopInsetConfig(val type: PersistentInsetType) {

    companion object {
        /**
         * Pads the view below the status bar; this is applyInsets' default top.
         */
        val Default = TopInsetConfig(PersistentInsetType.Padding)
    }
}
