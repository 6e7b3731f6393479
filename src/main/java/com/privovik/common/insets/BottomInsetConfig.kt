package com.privovik.common.insets

/**
 * How the view takes the bottom system bar inset and, through imeInsetType, the keyboard.
 * scale is the share of the inset that the view follows.
 */
data class BottomInsetConfig(
    val type: PersistentInsetType,
    val imeInsetType: ImeInsetType = ImeInsetType.None,
    val scale: Float = 1f,
) {

    /**
     * Picks the controller that applyInsets builds; None gets the one that handles only the system
     * bars.
     */
    enum class ImeInsetType {
        // The keyboard is ignored, only the system bars count.
        None,

        // Follows the keyboard in one step once it has settled.
        Immediate,

        // Grows the bottom padding along with the keyboard animation.
        AnimateWithPadding,

        // Moves the view through translationY along with the keyboard animation.
        AnimateWithTranslate,

        // Collapses the view while the keyboard shows and brings it back when it hides.
        AnimateWithViewHeight,
    }

    companion object {
        /**
         * Pads above the navigation bar and ignores the keyboard.
         */
        val Default = BottomInsetConfig(PersistentInsetType.Padding)

        // Padding for both the navigation bar and the keyboard, whichever is taller.
        val Both = BottomInsetConfig(PersistentInsetType.Padding, ImeInsetType.Immediate)
    }
}
