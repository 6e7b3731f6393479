package com.privovik.common.utils

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children

/**
 * Enables or disables the view and everything in it.
 */
fun View.setEnabledRecursively(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) children.forEach { it.setEnabledRecursively(enabled) }
}
