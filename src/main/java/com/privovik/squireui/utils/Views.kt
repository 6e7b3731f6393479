package com.privovik.squireui.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.view.View

import androidx.core.widget.NestedScrollView

import com.google.android.material.color.MaterialColors
import com.privovik.squireui.R

fun View.dimenPx(id: Int): Int = resources.getDimensionPixelSize(id)

/**
 * The theme's touch highlight, as the ripple colour of cards and buttons.
 */
fun Context.rippleColorOf(): ColorStateList =
    ColorStateList.valueOf(MaterialColors.getColor(this, R.attr.colorControlHighlight, Color.LTGRAY))

/**
 * Whether all of child, which lies somewhere inside this scroll view, is on screen.
 */
fun NestedScrollView.isChildVisible(child: View): Boolean {
    val shown = Rect()
    // False when the child is wholly off screen; a full visible height means no part is cut off at
    // top or bottom.
    return child.getLocalVisibleRect(shown) && shown.height() == child.height
}

/**
 * Scrolls just far enough that child's bottom edge comes into view.
 */
fun NestedScrollView.scrollToChild(child: View) {
    val bounds = Rect()
    child.getDrawingRect(bounds)
    offsetDescendantRectToMyCoords(child, bounds)
    // Lines the child's bottom up with the viewport's bottom above the padding: bottom 1500,
    // height 800, padding 16 gives 716.
    smoothScrollTo(0, bounds.bottom - height + paddingBottom)
}
