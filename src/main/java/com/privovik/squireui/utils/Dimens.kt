/*
 * Converts dp to pixels: 8f at density 2.5 gives 20f.
 */
package com.privovik.squireui.utils

import android.content.res.Resources

fun Float.dpToPx(resources: Resources): Float = this * resources.displayMetrics.density
