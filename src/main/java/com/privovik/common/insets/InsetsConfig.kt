package com.privovik.common.insets

/**
 * What the view does with the top and the bottom window insets; both sides leave the view alone
 * unless given.
 */
data class InsetsConfig(
    val top: TopInsetConfig = TopInsetConfig(PersistentInsetType.None),
    val bottom: BottomInsetConfig = BottomInsetConfig(PersistentInsetType.None),
)
