package com.privovik.squireui.utils

import android.content.Context
import android.util.TypedValue

/**
 * The resource id a theme attribute points at, such as a style for a text appearance; 0 when the
 * theme does not set the attribute.
 */
fun Context.resolveThemeAttribute(attr: Int): Int {
    val value = TypedValue()
    // true follows references to the final value, so resourceId is the resource at the end of the
    // chain.
    return if (theme.resolveAttribute(attr, value, true)) value.resourceId else 0
}

fun resolveTextAppearance(context: Context, attr: Int): Int = context.resolveThemeAttribute(attr)
