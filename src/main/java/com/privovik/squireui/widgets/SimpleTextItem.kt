package com.privovik.squireui.widgets

import com.privovik.resources.Text

/**
 * One choice of a SelectItemWidget.
 */
data class SimpleTextItem(val id: String, val text: Text, val isSelected: Boolean = false)
