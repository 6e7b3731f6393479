/*
 * An exception whose message is whyCause, which also carries the behavior name.
 */
package com.privovik.common.presentation.fragments.bottom_sheet.logic

private data class BottomSheetRequireScrollException(val behaviorName: String, val whyCause: String) :
    Exception(
        whyCause
    )
