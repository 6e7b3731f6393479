package com.privovik.resources

import android.content.Context
import androidx.annotation.StringRes

/**
 * A text to show, resolved against a context only when it is shown.
 */
sealed class Text {
    abstract fun resolve(context: Context): CharSequence

    data class ResText(@StringRes val id: Int) : Text() {
        override fun resolve(context: Context): CharSequence = context.getString(id)
    }

    data class PlainText(val text: CharSequence) : Text() {
        override fun resolve(context: Context): CharSequence = text
    }
}
