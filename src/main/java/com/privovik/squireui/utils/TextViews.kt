package com.privovik.squireui.utils

import android.widget.TextView

import com.privovik.resources.Text

/**
 * Shows the text as given; null empties the view. Visibility is left to the caller.
 */
fun TextView.bindCharSequence(text: CharSequence?) {
    this.text = text
}

fun TextView.bindString(text: String?) = bindCharSequence(text)

fun TextView.bindText(text: Text?) = bindCharSequence(text?.resolve(context))
