package com.privovik.common.presentation.fragments.bottom_sheet.logic

import android.view.ViewGroup
import com.privovik.common.presentation.fragments.bottom_sheet.material.ViewDragHelper

/**
 * The drag helper SquireBottomSheetBehavior moves its sheet with.
 */
internal class SquireViewDragHelper(
    parent: ViewGroup,
    callback: ViewDragHelper.Callback
) : ViewDragHelper(parent, callback)
