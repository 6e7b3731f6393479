/*
 * Classifies sheet content as scrolling, or non-scrolling with or without input.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.logic

enum class ScrollingInfo {
    HasScrollingContent,

    HasNoScrollingContentAndNoInput,

    HasNoScrollingContentAndHasInput
}
