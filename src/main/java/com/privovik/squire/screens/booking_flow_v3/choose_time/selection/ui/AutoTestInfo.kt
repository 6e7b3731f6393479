package com.privovik.squire.screens.booking_flow_v3.choose_time.selection.ui

import android.view.View

/**
 * Labels a day cell for UI automation; null clears the label.
 */
fun applyAutoTestInfo(view: View, autoTestInfo: String?) {
    // contentDescription is also what accessibility services read aloud for the cell.
    view.contentDescription = autoTestInfo
}
